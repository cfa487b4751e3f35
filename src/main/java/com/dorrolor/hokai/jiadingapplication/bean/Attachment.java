package com.dorrolor.hokai.jiadingapplication.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A notice attachment: its name and the page images it is shown as.
 */
public class Attachment implements Serializable {
    /**
     * Serializable, so an attachment can be put into an Intent or Bundle.
     */
    private String name;
    private List<String> imageUrls;

    public String getName() {
        return name;
    }

    public List<String> getImageUrls() {
        return imageUrls;
    }
}
