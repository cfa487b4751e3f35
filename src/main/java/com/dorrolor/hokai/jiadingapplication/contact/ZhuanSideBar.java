/*
 * Adds no behaviour: each constructor passes straight to SideBar, so this bar measures, draws and
 * handles touches exactly as SideBar does, and layouts can name it as its own view type.
 */
package com.dorrolor.hokai.jiadingapplication.contact;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 专委会人员列表的 A-Z 索引条，与 SideBar 相同
 * （监听接口也是 SideBar 的 OnTouchingLetterChangedListener，可写作 ZhuanSideBar.OnTouchingLetterChangedListener）。
 */
public class ZhuanSideBar extends SideBar {

    public ZhuanSideBar(Context context) {
        super(context);
    }

    public ZhuanSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZhuanSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
