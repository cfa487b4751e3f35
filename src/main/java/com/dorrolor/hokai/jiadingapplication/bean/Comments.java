package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * A comment on a news article, with its like count and whether this user liked it ("1").
 */
public class Comments {
    private String id;
    private String nickname;
    private String picurl;
    private String content;
    private String createDate; // epoch milliseconds as a string
    /**
     * praise is the like count. Change it together with praiseStatus when the user likes or
     * unlikes.
     */
    private int praise;
    private String praiseStatus;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPicurl() {
        return picurl;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getPraise() {
        return praise;
    }

    /**
     * The setters let a like be shown at once, without reloading the comments.
     */
    public void setPraise(int praise) {
        this.praise = praise;
    }

    public String getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }
}
