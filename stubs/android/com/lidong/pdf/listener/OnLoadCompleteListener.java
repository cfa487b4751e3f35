/*
 * Stand-in for the PDF viewer library's OnLoadCompleteListener (not served by any registry): only
 * the member this app calls.
 */
package com.lidong.pdf.listener;

/** Called on the main thread once the document is loaded, with its number of pages. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
