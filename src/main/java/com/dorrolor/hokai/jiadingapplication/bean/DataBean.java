/*
 * Serializable tree node pairing one DocDir with a list of child DataBean nodes; toString recurses
 * through the children, so its output grows with the whole subtree.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;
import java.util.List;

public class DataBean implements Serializable {
    private DocDir docDir;
    /**
     * Null until setList is called; toString then prints list=null for that node.
     */
    private List<DataBean> list;

    public DocDir getDocDir() {
        return docDir;
    }

    public void setDocDir(DocDir docDir) {
        this.docDir = docDir;
    }

    public List<DataBean> getList() {
        return list;
    }

    public void setList(List<DataBean> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "DataBean{" +
                "docDir=" + docDir +
                ", list=" + list +
                '}';
    }
}
