package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * The committees with their people under data.
 */
public class ZhuanModel extends RootBean {
    /**
     * The committees sit directly under data, with no page wrapper or page count.
     */
    private List<ZhuanBean> data;

    public List<ZhuanBean> getData() {
        return data;
    }
}
