/*
 * Extends RootBean with a data list of TiAnData entries and does not override toString.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

public class TiAnModel extends RootBean {

    private List<TiAnData> data;

    public List<TiAnData> getData() {
        return data;
    }

    public void setData(List<TiAnData> data) {
        this.data = data;
    }
}
