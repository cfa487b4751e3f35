/*
 * Extends RootBean with one TabData object in its data field, read and written through a getter
 * and setter.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

public class TabBean extends RootBean {

    private TabData data;

    public TabData getData() {
        return data;
    }

    public void setData(TabData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "TabBean{" +
                "data=" + data +
                '}';
    }
}
