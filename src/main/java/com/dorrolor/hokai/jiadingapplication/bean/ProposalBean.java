package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * A page of proposals under data.
 */
public class ProposalBean extends RootBean {
    /**
     * The page of proposals itself; code and msg come from RootBean.
     */
    private ProposalData data;

    public ProposalData getData() {
        return data;
    }
}
