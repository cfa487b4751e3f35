/*
 * Stand-in for the PDF viewer library's OnPageChangeListener (not served by any registry): only
 * the member this app calls.
 */
package com.lidong.pdf.listener;

/** Called on the main thread when the shown page changes; page counts from 1. */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
