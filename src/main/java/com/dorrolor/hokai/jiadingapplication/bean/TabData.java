package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * A page of sections: the items and the page count.
 */
public class TabData {
    private List<TabModel> list;
    /**
     * Number of pages in total, not the number of items in list.
     */
    private int totalPage;

    public List<TabModel> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
