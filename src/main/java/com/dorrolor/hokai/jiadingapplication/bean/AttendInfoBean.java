package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * One attendance state (key, e.g. "确认出席"), how many people are in it and who.
 */
public class AttendInfoBean {
    private String key;
    /**
     * count is read as given, not computed from list.
     */
    private int count;
    private List<UserInfo> list;

    public String getKey() {
        return key;
    }

    public int getCount() {
        return count;
    }

    public List<UserInfo> getList() {
        return list;
    }
}
