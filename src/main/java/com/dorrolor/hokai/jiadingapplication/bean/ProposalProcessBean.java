package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * The workflow steps of a proposal under data.
 */
public class ProposalProcessBean extends RootBean {
    /**
     * The steps sit directly under data as a plain list, with no page wrapper or page count.
     */
    private List<ProposalProcess> data;

    public List<ProposalProcess> getData() {
        return data;
    }
}
