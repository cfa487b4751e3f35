/*
 * Extends RootBean with a list of AttendInfoBean under its data field, exposed through a plain
 * getter and setter.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

public class AttendInfoListBean extends RootBean {

    private List<AttendInfoBean> data;

    public List<AttendInfoBean> getData() {
        return data;
    }

    public void setData(List<AttendInfoBean> data) {
        this.data = data;
    }
}
