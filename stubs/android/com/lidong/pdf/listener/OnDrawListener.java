/*
 * Stand-in for the PDF viewer library's OnDrawListener (not served by any registry): only the
 * member this app calls.
 */
package com.lidong.pdf.listener;

import android.graphics.Canvas;

/** Called after the shown page is drawn, to draw on top of it. */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
