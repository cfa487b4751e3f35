package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;

/**
 * An archive tag (the kind a notice or a score is filed under).
 */
public class Tag implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    /**
     * Unlike most beans here, Tag has setters, so tags can be built or edited on the client; the
     * class is Serializable.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
