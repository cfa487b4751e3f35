package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;

/**
 * A comment on a report: who wrote it, their photo, the text and when.
 */
public class SocialCom implements Serializable {
    /**
     * The class is Serializable, so any field added must be Serializable too; all current fields
     * are Strings.
     */
    private String name;
    private String photo;
    private String content;
    private String createDate; // epoch milliseconds as a string

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }
}
