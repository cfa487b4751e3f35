/*
 * Extends RootBean with one Social record in its data field, exposed through a getter, a setter
 * and toString.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

public class SocialBean extends RootBean {
    private Social data;

    public Social getData() {
        return data;
    }

    public void setData(Social data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "SocialBean{" +
                "data=" + data +
                '}';
    }
}
