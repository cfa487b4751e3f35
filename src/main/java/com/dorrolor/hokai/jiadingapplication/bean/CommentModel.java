package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * A page of comments under data.
 */
public class CommentModel extends RootBean {
    /**
     * code and msg come from RootBean, and the page of comments is here.
     */
    private List<Comments> data;

    public List<Comments> getData() {
        return data;
    }
}
