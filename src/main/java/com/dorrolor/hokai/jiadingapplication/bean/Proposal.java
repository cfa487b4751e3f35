/*
 * Holds one proposal as the server describes it. It has no constructor or setters, so the app can
 * only read it, and its fields stay null or 0 unless something filled them by reflection, as a
 * JSON parser does. ProposalInfo carries one of these and ProposalData carries a page of them.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * A proposal: number, term, origin, proposers, type, units, time, contact and the HTML content.
 * processInstanceId names its workflow history.
 */
public class Proposal {
    private String id;
    private String title;
    private String adviceNumber;
    private String termName;
    /**
     * proposalOrigin is the only numeric field, so an absent value reads as 0 rather than null;
     * its values are not interpreted here.
     */
    private int proposalOrigin;
    private String applyUserName;
    private String applyPennerUserName;
    private String proposalTypeName;
    private String hostUnitType;
    private String meetingUnitType;
    /**
     * applyTime is kept as the server's string; nothing here parses or formats it.
     */
    private String applyTime;
    private String phone;
    private String address;
    private String content;
    private String processInstanceId;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAdviceNumber() {
        return adviceNumber;
    }

    public String getTermName() {
        return termName;
    }

    public int getProposalOrigin() {
        return proposalOrigin;
    }

    public String getApplyUserName() {
        return applyUserName;
    }

    public String getApplyPennerUserName() {
        return applyPennerUserName;
    }

    public String getProposalTypeName() {
        return proposalTypeName;
    }

    public String getHostUnitType() {
        return hostUnitType;
    }

    public String getMeetingUnitType() {
        return meetingUnitType;
    }

    public String getApplyTime() {
        return applyTime;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getProcessInstanceId() {
        return processInstanceId;
    }
}
