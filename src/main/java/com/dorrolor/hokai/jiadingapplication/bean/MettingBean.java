package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;

/**
 * A meeting row: title, subtitle and the state that picks its row layout (0 to 4).
 */
public class MettingBean implements Serializable {
    /**
     * state chooses one of five row layouts, so keep it between 0 and 4.
     */
    private int state;
    private String title;
    private String subTitle;

    public int getState() {
        return state;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }
}
