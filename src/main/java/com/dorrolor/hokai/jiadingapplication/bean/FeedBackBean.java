package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * Answer of feedback/save: the stored feedback under data.
 */
public class FeedBackBean extends RootBean {
    /**
     * Only whether data is present matters, since FeedBackData keeps no fields.
     */
    private FeedBackData data;

    public FeedBackData getData() {
        return data;
    }
}
