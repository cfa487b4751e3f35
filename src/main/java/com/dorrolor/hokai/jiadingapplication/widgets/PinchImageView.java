/*
 * Builds a PhotoView that calls enable() as soon as it is constructed. The one- and two-argument
 * constructors chain to the three-argument one, so every way of creating it, XML inflation
 * included, ends in enable().
 */
package com.dorrolor.hokai.jiadingapplication.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 一开始就能双指缩放、拖动、双击放大/还原的图片（即已 enable() 的 PhotoView）
 */
public class PinchImageView extends PhotoView {

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        enable();
    }
}
