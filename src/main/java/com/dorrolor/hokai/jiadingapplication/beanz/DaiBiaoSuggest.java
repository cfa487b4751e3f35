/*
 * A read-only suggestion item; being Serializable lets it be put into a Bundle or Intent extra.
 */
package com.dorrolor.hokai.jiadingapplication.beanz;

import java.io.Serializable;

/**
 * A member's suggestion: title and content.
 */
public class DaiBiaoSuggest implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
