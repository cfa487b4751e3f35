/*
 * Extends RootBean with one SocialCom object in its data field; the getter and setter pass the
 * reference straight through.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * Description:社情民意评论解析
 */

public class ComBean1 extends RootBean {

    private SocialCom data;

    public SocialCom getData() {
        return data;
    }

    public void setData(SocialCom data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ComBean{" +
                "data=" + data +
                '}';
    }
}
