/*
 * Extends RootBean with one News object in its data field, accessed through a plain getter and
 * setter.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

public class NewsRoot extends RootBean {

    private News data;

    public News getData() {
        return data;
    }

    public void setData(News data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NewsRoot{" +
                "data=" + data +
                '}';
    }
}
