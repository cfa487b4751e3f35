package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * One scored item of a member's record (a proposal, an adopted report or an archive entry): what
 * it is, when, and its points.
 */
public class TiAnData {
    private String title;
    private String createDate; // epoch milliseconds as a string
    /**
     * Points are a string, so parse them before summing. createDate also needs converting from
     * milliseconds before display.
     */
    private String point;

    public String getTitle() {
        return title;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getPoint() {
        return point;
    }
}
