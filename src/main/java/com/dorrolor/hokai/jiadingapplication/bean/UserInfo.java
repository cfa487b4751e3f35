package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;

/**
 * A person as the server sends them: the logged-in user (with accessToken and gesturePassword), a
 * contact, a committee member or an attendee. Kept as JSON by AppHelper and passed between
 * screens, so it is Serializable; two users are equal when their ids are.
 */
public class UserInfo implements Serializable {
    /**
     * This is the person's identity: equals and hashCode use it and nothing else.
     */
    private String id;
    private String accessToken;
    private String gesturePassword;
    private String name;
    private String sex; // "0" or "1"
    private String birthday; // epoch milliseconds as a string
    private String mobile;
    private String phone; // office phone
    private String email;
    private String photo;
    private String no; // member number
    private String workflag; // "0" member, "1" staff, "2" other, as a string
    private String workplace;
    private String duty;
    private String party;
    private String partyNames;
    private String delegation;
    private String identity;
    private String committeeid;
    private String professionalGroupName;
    private String boundaryNames;
    private String meetNames;
    private String townNames;
    private String contactname; // the group or section the person is listed under
    /**
     * The client fills this in through the setter. PinyinComparator puts a row with a null or
     * empty value under "#", after Z.
     */
    private String firstletter; // initial for the A-Z index
    private String point; // score, shown with "分"
    private int checked; // 1 = cannot be (un)selected
    private String flag;
    private String reasion; // reason given for not attending
    /**
     * Local UI state only. It is not part of equality, so toggling it leaves equals and hashCode
     * unchanged.
     */
    private boolean isCheck; // selected in a contact list

    public UserInfo() {
    }

    /**
     * A placeholder row ("-1" ids) that keeps a section header in a grouped list with no people.
     */
    public UserInfo(String id, String name, String contactname) {
        // Every other field stays null, so any code that shows this row must cope with a missing
        // photo, mobile and the rest.
        this.id = id;
        this.name = name;
        this.contactname = contactname;
    }

    public String getId() {
        return id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getGesturePassword() {
        return gesturePassword;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoto() {
        return photo;
    }

    public String getNo() {
        return no;
    }

    public String getWorkflag() {
        return workflag;
    }

    public String getWorkplace() {
        return workplace;
    }

    public String getDuty() {
        return duty;
    }

    public String getParty() {
        return party;
    }

    public String getPartyNames() {
        return partyNames;
    }

    public String getDelegation() {
        return delegation;
    }

    public String getIdentity() {
        return identity;
    }

    public String getCommitteeid() {
        return committeeid;
    }

    public String getProfessionalGroupName() {
        return professionalGroupName;
    }

    public String getBoundaryNames() {
        return boundaryNames;
    }

    public String getMeetNames() {
        return meetNames;
    }

    public String getTownNames() {
        return townNames;
    }

    public String getContactname() {
        return contactname;
    }

    public String getFirstletter() {
        return firstletter;
    }

    public void setFirstletter(String firstletter) {
        this.firstletter = firstletter;
    }

    public String getPoint() {
        return point;
    }

    public int getChecked() {
        return checked;
    }

    public String getFlag() {
        return flag;
    }

    public String getReasion() {
        return reasion;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Two UserInfos are equal when their ids are; a null id equals only another null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UserInfo that = (UserInfo) o;

        // Only id counts here. Two placeholder rows that both have id "-1" are equal, so a Set,
        // indexOf or remove treats them as one.
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals: the hash comes from id alone, and a null id hashes to
        // 0.
        return id != null ? id.hashCode() : 0;
    }
}
