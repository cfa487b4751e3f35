package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * A page of news under data.
 */
public class NewsBean extends RootBean {
    /**
     * The page of news itself; code and msg come from RootBean.
     */
    private NewsData data;

    public NewsData getData() {
        return data;
    }
}
