/*
 * Holds one discussion group as id, name and member count, with a no-argument constructor that
 * Gson can use and an id-and-name constructor that leaves amount null.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;

/**
 * A discussion group: id, name and member count.
 */
public class GroupBean implements Serializable {
    private String id;
    private String name;
    /**
     * The member count is kept as a string.
     */
    private String amount;

    public GroupBean() {
    }

    public GroupBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
