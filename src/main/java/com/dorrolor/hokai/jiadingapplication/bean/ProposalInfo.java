/*
 * Wraps one Proposal as the data of a RootBean answer.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * One proposal under data.
 */
public class ProposalInfo extends RootBean {
    private Proposal data;

    public Proposal getData() {
        return data;
    }
}
