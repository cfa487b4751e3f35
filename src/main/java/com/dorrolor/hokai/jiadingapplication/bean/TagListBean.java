package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * The archive tag tree under data.
 */
public class TagListBean extends RootBean {
    /**
     * The top level of the tag tree, one TagData per entry.
     */
    private List<TagData> data;

    public List<TagData> getData() {
        return data;
    }
}
