/*
 * Extends RootBean with one NoticeDetailBean in its data field and does not override toString.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

public class NoticeBean extends RootBean {
    private NoticeDetailBean data;

    public NoticeDetailBean getData() {
        return data;
    }

    public void setData(NoticeDetailBean data) {
        this.data = data;
    }
}
