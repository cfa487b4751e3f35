package com.dorrolor.hokai.jiadingapplication.bean;

/**
 * A unit a report can be sent to, as shown in the picker.
 */
public class SubmitUnit {
    /**
     * This is the only field, and it is the text the picker shows.
     */
    private String label;

    public String getLabel() {
        return label;
    }
}
