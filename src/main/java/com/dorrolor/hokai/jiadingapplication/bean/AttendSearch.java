/*
 * Extends RootBean with a data list of AttendInfo records; toString prints only this list and does
 * not call the inherited toString.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

public class AttendSearch extends RootBean {

    private List<AttendInfo> data;

    public List<AttendInfo> getData() {
        return data;
    }

    public void setData(List<AttendInfo> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "AttendSearch{" +
                "data=" + data +
                '}';
    }
}
