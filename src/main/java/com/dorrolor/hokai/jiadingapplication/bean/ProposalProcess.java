package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * One step of a proposal's workflow: who handled it, in which office, the step and the date.
 */
public class ProposalProcess {
    private String transactorName;
    private String officeName;
    /**
     * The step identifier as the server sends it; this class maps it to no label.
     */
    private String taskDefKey;
    /**
     * The date is kept as the server's string and is not parsed here.
     */
    private String transactDate;

    public String getTransactorName() {
        return transactorName;
    }

    public String getOfficeName() {
        return officeName;
    }

    public String getTaskDefKey() {
        return taskDefKey;
    }

    public String getTransactDate() {
        return transactDate;
    }
}
