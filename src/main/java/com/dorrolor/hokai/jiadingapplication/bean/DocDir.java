package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;

/**
 * An entry of the document library: type "0" is a folder, "1" a PDF at fileUrl.
 */
public class DocDir implements Serializable {
    private String name;
    /**
     * type is compared as a string. Only "0" (folder) and "1" (PDF) have a meaning, and any other
     * value is neither.
     */
    private String type;
    private String fileUrl;
    private long createDate;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public long getCreateDate() {
        return createDate;
    }
}
