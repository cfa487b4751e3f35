/*
 * Holds one serializable notice record made of String fields, four long time values, a list of
 * UserInfo, a list of Attachment, a Set of ids and a map from String keys to String lists. Each
 * accessor stores or returns the field reference directly, with no checks or conversion. Identity
 * rests on id alone: equals and hashCode ignore every other field, so two records with the same id
 * count as one entry in hash sets and hash maps even when their content differs.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NoticeDetailBean implements Serializable{
    private String id;
    private String remarks;
    private String title;
    private String subtitle;
    private String author;
    private String archiveid;
    private String archivename;
    private String contactsid;
    private String contactsname;
    private String content;
    private String attend;
    /**
     * startDate and endDate are plain longs, so an unset date reads as 0 rather than null, and
     * callers cannot tell a missing date from 0.
     */
    private long startDate;
    private long endDate;
    /**
     * workerids is a single String kept apart from the workerUser list; nothing here keeps the two
     * in step.
     */
    private String workerids;
    private String type;
    private String registercode;
    private String registerimage;
    /**
     * issignin, isread and flag are Strings rather than booleans, so their meaning depends on
     * whatever text the data carries.
     */
    private String issignin;
    /**
     * Stored as a String and never compared here with the size of workerUser.
     */
    private String headcount;//参会人的数量
    private List<UserInfo> workerUser;
    private String publistname;
    private String place;
    private String status;
    private String flag;
    private String isread;
    private List<Attachment> attachmentList;
    /**
     * As a Set, selectIds collapses duplicate ids into one; it is stored as given and may be null.
     */
    private Set<String> selectIds;
    /**
     * Maps each String key to a list of Strings; the map is stored and returned by reference, so
     * edits made through the getter show up in this object.
     */
    private Map<String, List<String>> values;
    /**
     * signEndTime and createDate, like the other long times, read 0 when never set.
     */
    private long signEndTime;//签到结束时间
    private long createDate;//发布时间

    public String getHeadcount() {
        return headcount;
    }

    public void setHeadcount(String headcount) {
        this.headcount = headcount;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this record.
     */
    public List<UserInfo> getWorkerUser() {
        return workerUser;
    }

    public void setWorkerUser(List<UserInfo> workerUser) {
        this.workerUser = workerUser;
    }

    public String getArchivename() {
        return archivename;
    }

    public void setArchivename(String archivename) {
        this.archivename = archivename;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getArchiveid() {
        return archiveid;
    }

    public void setArchiveid(String archiveid) {
        this.archiveid = archiveid;
    }

    public String getContactsid() {
        return contactsid;
    }

    public void setContactsid(String contactsid) {
        this.contactsid = contactsid;
    }

    public String getContactsname() {
        return contactsname;
    }

    public void setContactsname(String contactsname) {
        this.contactsname = contactsname;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAttend() {
        return attend;
    }

    public void setAttend(String attend) {
        this.attend = attend;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public String getWorkerids() {
        return workerids;
    }

    public void setWorkerids(String workerids) {
        this.workerids = workerids;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRegistercode() {
        return registercode;
    }

    public void setRegistercode(String registercode) {
        this.registercode = registercode;
    }

    public String getRegisterimage() {
        return registerimage;
    }

    public void setRegisterimage(String registerimage) {
        this.registerimage = registerimage;
    }

    public String getIssignin() {
        return issignin;
    }

    public void setIssignin(String issignin) {
        this.issignin = issignin;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPublistname() {
        return publistname;
    }

    public void setPublistname(String publistname) {
        this.publistname = publistname;
    }

    public String getIsread() {
        return isread;
    }

    public void setIsread(String isread) {
        this.isread = isread;
    }

    /**
     * Returns the stored list, which is null until setAttachmentList is called.
     */
    public List<Attachment> getAttachmentList() {
        return attachmentList;
    }

    public void setAttachmentList(List<Attachment> attachmentList) {
        this.attachmentList = attachmentList;
    }

    public long getSignEndTime() {
        return signEndTime;
    }

    public void setSignEndTime(long signEndTime) {
        this.signEndTime = signEndTime;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public Set<String> getSelectIds() {
        return selectIds;
    }

    /**
     * Keeps the caller's Set reference, so later edits to that set appear here.
     */
    public void setSelectIds(Set<String> selectIds) {
        this.selectIds = selectIds;
    }

    public Map<String, List<String>> getValues() {
        return values;
    }

    public void setValues(Map<String, List<String>> values) {
        this.values = values;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are printed bare; the lists, the
        // set and the map use their own toString, so a long workerUser or attachmentList makes the
        // output long.
        return "NoticeDetailBean{" +
                "id='" + id + '\'' +
                ", remarks='" + remarks + '\'' +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", author='" + author + '\'' +
                ", archiveid='" + archiveid + '\'' +
                ", archivename='" + archivename + '\'' +
                ", contactsid='" + contactsid + '\'' +
                ", contactsname='" + contactsname + '\'' +
                ", content='" + content + '\'' +
                ", attend='" + attend + '\'' +
                ", startDate=" + startDate +
                ", endDate=" + endDate +
                ", workerids='" + workerids + '\'' +
                ", type='" + type + '\'' +
                ", registercode='" + registercode + '\'' +
                ", registerimage='" + registerimage + '\'' +
                ", issignin='" + issignin + '\'' +
                ", workerUser=" + workerUser +
                ", publistname='" + publistname + '\'' +
                ", place='" + place + '\'' +
                ", status='" + status + '\'' +
                ", flag='" + flag + '\'' +
                ", isread='" + isread + '\'' +
                ", attachmentList=" + attachmentList +
                ", selectIds=" + selectIds +
                ", values=" + values +
                ",signEndTime=" + signEndTime +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares with getClass rather than instanceof, so a subclass instance never equals a
        // NoticeDetailBean, even with the same id.
        if (o == null || getClass() != o.getClass()) return false;

        NoticeDetailBean that = (NoticeDetailBean) o;

        // Null ids match each other, so two records that both lack an id are equal.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Returns 0 for a null id, which matches equals: records that are equal by id always share
        // a hash code. Changing id after putting a record into a HashSet or HashMap leaves it
        // filed under its old hash.
        return id != null ? id.hashCode() : 0;
    }
}
