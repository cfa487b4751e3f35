package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * The part every server answer shares: code (0 on success for most calls, 200 for a few) and msg.
 * The answer beans extend it and add their own data field.
 */
public class RootBean {
    /**
     * The success value differs per call, 0 for most and 200 for a few, so compare against that
     * call's value.
     */
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
