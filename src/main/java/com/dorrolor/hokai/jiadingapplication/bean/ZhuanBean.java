package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * One committee (key) with its people.
 */
public class ZhuanBean {
    /**
     * The committee label; list holds the people under it.
     */
    private String key;
    private List<UserInfo> list;

    public String getKey() {
        return key;
    }

    public List<UserInfo> getList() {
        return list;
    }
}
