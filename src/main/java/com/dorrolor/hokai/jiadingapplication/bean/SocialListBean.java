/*
 * Extends RootBean with one SocialList object in its data field, with a getter, a setter and a
 * toString that prints it.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

public class SocialListBean extends RootBean {

    private SocialList data;

    public SocialList getData() {
        return data;
    }

    public void setData(SocialList data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SocialListBean{" +
                "data=" + data +
                '}';
    }
}
