/*
 * Serializable tree node pairing one Tag under the archive field with a list of child TagData
 * nodes; toString recurses into every child, so its output covers the whole subtree.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;
import java.util.List;

public class TagData implements Serializable {
    private Tag archive;
    private List<TagData> list;

    public Tag getArchive() {
        return archive;
    }

    public void setArchive(Tag archive) {
        this.archive = archive;
    }

    public List<TagData> getList() {
        return list;
    }

    public void setList(List<TagData> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "TagData{" +
                "archive=" + archive +
                ", list=" + list +
                '}';
    }
}
