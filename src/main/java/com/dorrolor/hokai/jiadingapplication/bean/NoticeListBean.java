package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * Notices under data.list: a page of a notice list, or the notices an attendance reply changed.
 */
public class NoticeListBean extends RootBean {
    private NoticeList data;

    public NoticeList getData() {
        return data;
    }

    /**
     * This wrapper is needed because the notices sit one level down, under data.list rather than
     * directly under data.
     */
    public static class NoticeList {
        private List<NoticeDetailBean> list;

        public List<NoticeDetailBean> getList() {
            return list;
        }
    }
}
