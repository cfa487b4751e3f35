package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * Answer of login and user/getById: the user under data.
 */
public class LoginBean extends RootBean {
    /**
     * One class parses both login and user/getById, because they share this shape.
     */
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }
}
