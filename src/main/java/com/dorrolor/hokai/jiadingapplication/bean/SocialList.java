package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * A page of reports: the items and the page count.
 */
public class SocialList {
    private List<Social> list;
    /**
     * Number of pages in total, not the number of items in list.
     */
    private int totalPage;

    public List<Social> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
