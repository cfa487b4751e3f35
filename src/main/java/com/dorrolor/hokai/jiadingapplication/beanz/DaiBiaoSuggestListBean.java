/*
 * Wraps a page of suggestions as RootBean data, one level down, so callers read
 * getData().getList().
 */
package com.dorrolor.hokai.jiadingapplication.beanz;

import com.dorrolor.hokai.jiadingapplication.bean.RootBean;

import java.util.List;

/**
 * A page of suggestions under data.list.
 */
public class DaiBiaoSuggestListBean extends RootBean {
    private DaiBiaoSuggestList data;

    public DaiBiaoSuggestList getData() {
        return data;
    }

    /**
     * Static, so it can be built without an outer instance.
     */
    public static class DaiBiaoSuggestList {
        private List<DaiBiaoSuggest> list;

        public List<DaiBiaoSuggest> getList() {
            return list;
        }
    }
}
