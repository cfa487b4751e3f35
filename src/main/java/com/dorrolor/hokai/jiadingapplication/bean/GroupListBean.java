/*
 * Maps an answer whose data object wraps the groups in a list field, so callers read
 * getData().getList(), and either step may be null.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * The discussion groups under data.list.
 */
public class GroupListBean extends RootBean {
    private GroupList data;

    public GroupList getData() {
        return data;
    }

    public static class GroupList {
        private List<GroupBean> list;

        public List<GroupBean> getList() {
            return list;
        }
    }
}
