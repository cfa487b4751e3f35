package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * A page of proposals: the items and the page count.
 */
public class ProposalData {
    private List<Proposal> list;
    /**
     * Number of pages in total, not the number of items in list.
     */
    private int totalPage;

    public List<Proposal> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
