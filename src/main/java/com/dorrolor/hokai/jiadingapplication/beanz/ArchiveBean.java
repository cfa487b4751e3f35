/*
 * Groups the notices of one archive; ArchiveListBean holds a list of these under data.
 */
package com.dorrolor.hokai.jiadingapplication.beanz;

import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;

import java.util.List;

/**
 * The notices of one archive.
 */
public class ArchiveBean {
    private List<NoticeDetailBean> list;

    public List<NoticeDetailBean> getList() {
        return list;
    }
}
