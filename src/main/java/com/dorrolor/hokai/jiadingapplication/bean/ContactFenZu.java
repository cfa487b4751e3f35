/*
 * Models a tree node: each ContactFenZu holds one ContactBean and a list of child ContactFenZu
 * nodes, which may nest further.
 */
package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;
import java.util.List;

public class ContactFenZu implements Serializable {

    private ContactBean contacts;
    private List<ContactFenZu>list;

    public ContactBean getContacts() {
        return contacts;
    }

    public void setContacts(ContactBean contacts) {
        this.contacts = contacts;
    }

    public List<ContactFenZu> getList() {
        return list;
    }

    public void setList(List<ContactFenZu> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "ContactFenZu{" +
                "contacts=" + contacts +
                ", list=" + list +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactFenZu that = (ContactFenZu) o;

        // Equality uses only contacts, so two nodes with the same contact but different child
        // lists are equal, and two nodes whose contacts are both null also match.
        return contacts != null ? contacts.equals(that.contacts) : that.contacts == null;

    }

    @Override
    public int hashCode() {
        // A null contacts hashes to 0, which keeps hashCode consistent with equals.
        return contacts != null ? contacts.hashCode() : 0;
    }
}
