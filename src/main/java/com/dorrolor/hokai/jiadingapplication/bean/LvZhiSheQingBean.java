/*
 * Extends RootBean with one LvZhiSheQingData object in its data field, exposed through a getter, a
 * setter and toString.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

public class LvZhiSheQingBean extends RootBean{
    private LvZhiSheQingData data;

    public LvZhiSheQingData getData() {
        return data;
    }

    public void setData(LvZhiSheQingData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "LvZhiSheQingBean{" +
                "data=" + data +
                '}';
    }
}
