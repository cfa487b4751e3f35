/*
 * Extends RootBean with a data list of SubmitUnit entries; the getter returns the stored list
 * itself, so callers share it with this object.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

public class SubmitUnitModel extends RootBean {

    private List<SubmitUnit> data;

    public List<SubmitUnit> getData() {
        return data;
    }

    public void setData(List<SubmitUnit> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SubmitUnitModel{" +
                "data=" + data +
                '}';
    }
}
