package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * A flat list of people under data.
 */
public class ContactListBean extends RootBean {
    /**
     * code and msg come from RootBean, and the people are here.
     */
    private List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }
}
