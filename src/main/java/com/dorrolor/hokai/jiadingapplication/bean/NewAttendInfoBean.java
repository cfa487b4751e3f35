package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * One attendance state (key, e.g. "已签到"), how many people are in it and those people by contact
 * group.
 */
public class NewAttendInfoBean {
    private String key;
    private int count;
    /**
     * Despite its name, map is a list, with one AttendInfo per contact group.
     */
    private List<AttendInfo> map;

    public String getKey() {
        return key;
    }

    /**
     * count is read as given, not summed from map.
     */
    public int getCount() {
        return count;
    }

    public List<AttendInfo> getMap() {
        return map;
    }
}
