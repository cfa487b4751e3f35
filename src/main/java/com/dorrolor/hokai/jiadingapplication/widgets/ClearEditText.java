/*
 * An EditText that shows a clear icon in the right compound-drawable slot only while it has focus
 * and holds text, and clears the text when a touch is released over that icon. The icon is
 * captured once in init. The focus and text callbacks then put it into or take it out of the right
 * slot through setClearIconVisible. onTouchEvent treats a filled right slot as the sign that the
 * icon is showing.
 */
package com.dorrolor.hokai.jiadingapplication.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点它清空内容。
 * 右侧图标可在布局里用 drawableRight 指定，没有时用系统的清除图标。
 */
public class ClearEditText extends AppCompatEditText {
    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    /**
     * Holds the focus state last seen by onFocusChanged, so onTextChanged knows whether the icon
     * may be shown.
     */
    private boolean hasFoucs;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        // 这里构造方法也很重要，不加这个很多属性不能在XML里面定义
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            // setCompoundDrawables uses the drawable's bounds as its size, and a drawable taken
            // from resources has none, so the fallback is given a 20dp square.
            mClearDrawable = ContextCompat.getDrawable(getContext(), android.R.drawable.ic_menu_close_clear_cancel);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    getResources().getDisplayMetrics());
            mClearDrawable.setBounds(0, 0, size, size);
        } else if (mClearDrawable.getBounds().isEmpty()) {
            // Covers a drawable from the layout whose bounds are empty by giving it its intrinsic
            // size.
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // 默认设置隐藏图标
        setClearIconVisible(false);
    }

    /**
     * 抬起手指的位置落在清除图标上时清空内容
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right slot is filled only while the icon is shown, so a hidden icon never clears
        // text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The total right padding includes the drawable and its padding, so the strip between
            // these two x values is the icon's column; the touch's vertical position is not
            // checked.
            int iconLeft = getWidth() - getTotalPaddingRight();
            int iconRight = getWidth() - getPaddingRight();
            boolean touchable = event.getX() > iconLeft && event.getX() < iconRight;
            if (touchable) {
                // setText triggers onTextChanged with empty text, which hides the icon again.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 获得焦点时按内容决定是否显示清除图标，失去焦点时隐藏
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        this.hasFoucs = focused;
        if (focused) {
            // A focused but empty field keeps the icon hidden.
            setClearIconVisible(length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    /**
     * 内容变化时，有焦点才按内容显示清除图标
     */
    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // 父类构造时也会回调这里，那时还没有图标
        if (mClearDrawable != null && hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable right = visible ? mClearDrawable : null;
        // Compared by identity, so the drawables are set again only when the slot must change; the
        // left, top and bottom drawables are kept as they were.
        if (drawables[2] != right) {
            setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
        }
    }
}
