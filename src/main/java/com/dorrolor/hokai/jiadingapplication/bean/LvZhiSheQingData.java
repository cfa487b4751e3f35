package com.dorrolor.hokai.jiadingapplication.bean;

import java.util.List;

/**
 * The scored items of one adopted report under list.
 */
public class LvZhiSheQingData {
    /**
     * Holds the same TiAnData type that TianAdapter shows as rows.
     */
    private List<TiAnData> list;

    public List<TiAnData> getList() {
        return list;
    }
}
