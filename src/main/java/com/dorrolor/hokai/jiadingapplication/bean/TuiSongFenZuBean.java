package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * The contact groups a notice or a new group can be sent to, under data.list.
 */
public class TuiSongFenZuBean extends RootBean {
    private TuiSongFenZuList data;

    public TuiSongFenZuList getData() {
        return data;
    }

    /**
     * This wrapper is needed because the groups sit under data.list, not directly under data.
     */
    public static class TuiSongFenZuList {
        private List<ContactBean> list;

        public List<ContactBean> getList() {
            return list;
        }
    }
}
