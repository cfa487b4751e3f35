/*
 * Plain holder for one article. Only praise and praiseStatus have setters, so a screen can update
 * the like state of an item it is already showing.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * A news article or a section document. praise and readNum arrive as strings; praiseStatus "1"
 * means this user liked it; showtype "4" means linkurl is the page to show.
 */
public class News {
    private String id;
    private String title;
    private String content;
    /**
     * Epoch milliseconds as a number, unlike Comments.createDate, which is a string.
     */
    private long createDate;
    private String imageUrl;
    private String fileUrl;
    private String linkurl;
    private String shareUrl;
    private String shareFlag;
    private String showtype;
    private String readNum;
    /**
     * The like count as text, so a screen that changes it has to parse and reformat the string
     * itself.
     */
    private String praise;
    private String praiseStatus;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShareFlag() {
        return shareFlag;
    }

    public String getShowtype() {
        return showtype;
    }

    public String getReadNum() {
        return readNum;
    }

    public String getPraise() {
        return praise;
    }

    /**
     * The setters change only this object; nothing here sends the change to the server.
     */
    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getPraiseStatus() {
        return praiseStatus;
    }

    public void setPraiseStatus(String praiseStatus) {
        this.praiseStatus = praiseStatus;
    }
}
