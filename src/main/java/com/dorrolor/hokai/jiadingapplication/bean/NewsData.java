package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * A page of news: the items and the page count.
 */
public class NewsData {
    private List<News> list;
    /**
     * Number of pages in total, not the number of items in list.
     */
    private int totalPage;

    public List<News> getList() {
        return list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
