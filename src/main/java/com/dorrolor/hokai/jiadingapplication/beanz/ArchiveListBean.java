package com.dorrolor.hokai.jiadingapplication.beanz;

import com.dorrolor.hokai.jiadingapplication.bean.RootBean;

import java.util.List;

/**
 * The archives with their notices under data.
 */
public class ArchiveListBean extends RootBean {
    /**
     * One ArchiveBean per archive, directly under data, without paging.
     */
    private List<ArchiveBean> data;

    public List<ArchiveBean> getData() {
        return data;
    }
}
