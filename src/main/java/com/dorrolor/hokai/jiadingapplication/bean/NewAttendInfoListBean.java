/*
 * Extends RootBean with a data list of NewAttendInfoBean records; toString prints only that list
 * and does not call the inherited toString.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

public class NewAttendInfoListBean extends RootBean{

    private List<NewAttendInfoBean> data;

    public List<NewAttendInfoBean> getData() {
        return data;
    }

    public void setData(List<NewAttendInfoBean> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "NewAttendInfoListBean{" +
                "data=" + data +
                '}';
    }
}
