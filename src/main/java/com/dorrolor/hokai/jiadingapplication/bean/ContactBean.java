package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;

/**
 * A contact group: its id, name, parent group, the workflag of its people and how many there are.
 * Equality is by id, which is what ContactFenZu relies on.
 */
public class ContactBean implements Serializable {
    private String id;
    private String name;
    private String parentId; // "0" top level, "1" a first-level child, larger for deeper groups
    private String workflag;
    /**
     * amount, the number of people, is kept as a string.
     */
    private String amount;
    /**
     * isCheck is only a selection flag and takes no part in equals or hashCode.
     */
    private boolean isCheck;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public String getWorkflag() {
        return workflag;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    /**
     * Two ContactBeans are equal when their ids are; a null id equals only another null id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactBean that = (ContactBean) o;

        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        // The hash uses the id alone, matching equals. Changing name, amount or isCheck keeps the
        // bean at the same place in a HashSet or HashMap.
        return id != null ? id.hashCode() : 0;
    }
}
