/*
 * Holds one serializable record of text fields plus a list of SocialCom items under
 * feedbackviewList. Every value, including counts and dates such as praise, readNum, totalPoint
 * and createDate, is stored as a String, so any arithmetic or date handling needs parsing by the
 * caller. Accessors pass references straight through, and the class defines no equals or hashCode,
 * so two instances compare by identity.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;
import java.util.List;

public class Social implements Serializable {

    private String id;
    private String title;
    /**
     * contet is reached only through getContet and setContet, and toString labels it contet as
     * well.
     */
    private String contet;
    private String author;
    private String photo;
    private String isFeedback;
    /**
     * remarks, createDate, updateDate and delFlag are protected, so subclasses and classes in the
     * same package can read and write them without going through the accessors.
     */
    protected String remarks;
    /**
     * createDate and updateDate are Strings here, unlike the long createDate in NoticeDetailBean,
     * so the two types cannot share date handling without conversion.
     */
    protected String createDate;
    protected String updateDate;
    protected String delFlag;
    private String submitDepartment;
    private String dutyOfauthor;
    /**
     * mobile is a plain String that gets no format check when set.
     */
    private String mobile;
    private String reportCondition;
    private String suggest;
    private String caiyong;
    /**
     * totalPoint, praise and readNum look numeric but are kept as Strings, so comparing them as
     * text puts "10" before "9".
     */
    private String totalPoint;
    private String replay;
    private String praise;
    private String readNum;
    private String type;
    private String fileUrl;
    /**
     * Each element is a SocialCom; the list is null until set, and the getter returns it by
     * reference.
     */
    private List<SocialCom> feedbackviewList;

    public String getId() {
        return id;
    }

    /**
     * setId accepts null, and with no equals override, id plays no part in comparing instances.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCaiyong() {
        return caiyong;
    }

    public void setCaiyong(String caiyong) {
        this.caiyong = caiyong;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContet() {
        return contet;
    }

    public void setContet(String contet) {
        this.contet = contet;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getIsFeedback() {
        return isFeedback;
    }

    /**
     * isFeedback is a String rather than a boolean, so callers must compare its text.
     */
    public void setIsFeedback(String isFeedback) {
        this.isFeedback = isFeedback;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    /**
     * Returns the stored list itself, so callers that add feedback items change this record
     * directly.
     */
    public List<SocialCom> getFeedbackviewList() {
        return feedbackviewList;
    }

    public void setFeedbackviewList(List<SocialCom> feedbackviewList) {
        this.feedbackviewList = feedbackviewList;
    }

    public String getReplay() {
        return replay;
    }

    public void setReplay(String replay) {
        this.replay = replay;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getReadNum() {
        return readNum;
    }

    public void setReadNum(String readNum) {
        this.readNum = readNum;
    }

    public String getSubmitDepartment() {
        return submitDepartment;
    }

    public void setSubmitDepartment(String submitDepartment) {
        this.submitDepartment = submitDepartment;
    }

    public String getDutyOfauthor() {
        return dutyOfauthor;
    }

    public void setDutyOfauthor(String dutyOfauthor) {
        this.dutyOfauthor = dutyOfauthor;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReportCondition() {
        return reportCondition;
    }

    /**
     * reportCondition, suggest and replay are free text, stored without trimming or length checks.
     */
    public void setReportCondition(String reportCondition) {
        this.reportCondition = reportCondition;
    }

    public String getSuggest() {
        return suggest;
    }

    public void setSuggest(String suggest) {
        this.suggest = suggest;
    }

    public String getTotalPoint() {
        return totalPoint;
    }

    public void setTotalPoint(String totalPoint) {
        this.totalPoint = totalPoint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns fileUrl as stored, with no URL validation.
     */
    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    @Override
    public String toString() {
        // Quotes each String field, prints null fields as null, and appends feedbackviewList
        // through the list's own toString, which calls toString on each SocialCom.
        return "Social{" +
                "id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", contet='" + contet + '\'' +
                ", author='" + author + '\'' +
                ", photo='" + photo + '\'' +
                ", isFeedback='" + isFeedback + '\'' +
                ", remarks='" + remarks + '\'' +
                ", createDate='" + createDate + '\'' +
                ", updateDate='" + updateDate + '\'' +
                ", delFlag='" + delFlag + '\'' +
                ", submitDepartment='" + submitDepartment + '\'' +
                ", dutyOfauthor='" + dutyOfauthor + '\'' +
                ", mobile='" + mobile + '\'' +
                ", reportCondition='" + reportCondition + '\'' +
                ", suggest='" + suggest + '\'' +
                ", caiyong='" + caiyong + '\'' +
                ", totalPoint='" + totalPoint + '\'' +
                ", replay='" + replay + '\'' +
                ", praise='" + praise + '\'' +
                ", readNum='" + readNum + '\'' +
                ", feedbackviewList=" + feedbackviewList +
                '}';
    }
}
