/*
 * Extends RootBean with a data list of top-level ContactFenZu nodes, each of which may carry its
 * own nested children.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

public class ContactFenZuBean extends RootBean {

    private List<ContactFenZu> data;

    public List<ContactFenZu> getData() {
        return data;
    }

    public void setData(List<ContactFenZu> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ContactFenZuBean{" +
                "data=" + data +
                '}';
    }
}
