/*
 * Extends RootBean with one Social record in its data field, the same shape of data that
 * SocialBean holds.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

public class SocialComBean extends RootBean{
    private Social data;

    public Social getData() {
        return data;
    }

    public void setData(Social data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SocialComBean{" +
                "data=" + data +
                '}';
    }
}
