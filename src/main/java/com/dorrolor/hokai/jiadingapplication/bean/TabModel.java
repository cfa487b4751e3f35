package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * A section: id, name and icon url.
 */
public class TabModel {
    private String id;
    private String name;
    /**
     * The icon is a url string, not a drawable resource id.
     */
    private String icon;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
