/*
 * Extends RootBean with one Comments object in its data field, read and written through a plain
 * getter and setter.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * Description:社情民意评论解析
 */

public class ComBean extends RootBean {

    private Comments data;

    public Comments getData() {
        return data;
    }

    public void setData(Comments data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ComBean{" +
                "data=" + data +
                '}';
    }
}
