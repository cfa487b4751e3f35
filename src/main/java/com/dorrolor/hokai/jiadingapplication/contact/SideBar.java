/*
 * Draws a fixed column of 27 index letters and turns touches into letter choices. onMeasure asks
 * for 24dp of width and 18dp per letter plus padding, and onDraw splits whatever height it is
 * given evenly across the letters. dispatchTouchEvent maps the touch y into the same slices and
 * keeps the chosen index in choose. It redraws on each change and passes only changes of letter to
 * the listener and to the floating TextView.
 */
package com.dorrolor.hokai.jiadingapplication.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;

/**
 * 通讯录右侧的 A-Z 索引条：手指按下/滑过某个字母时回调 OnTouchingLetterChangedListener，
 * 并在 setTextView 给的 TextView 上显示该字母，抬起后隐藏。
 */
public class SideBar extends View {
    /**
     * 索引字母
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * 当前按住的字母下标，-1 表示没有
     */
    private int choose = -1;
    /**
     * One Paint is reused for every letter and reset before each one, so the highlight style never
     * carries over to the next letter.
     */
    private final Paint paint = new Paint();
    private TextView mTextDialog;
    /**
     * Pixel sizes are derived once from sp and dp in the constructor; textSize is only an upper
     * bound that onDraw shrinks when slices are small.
     */
    private final float textSize;
    private final int itemHeight;
    private final int barWidth;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());
        itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
        barWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
    }

    /**
     * 显示当前字母的浮动 TextView（按下时显示，抬起后隐藏）
     */
    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
        if (mTextDialog != null) {
            mTextDialog.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps an EXACTLY size and caps an AT_MOST size at the parent's limit. At
        // density 2 with no padding, 24dp is 48px wide and 27 letters of 36px give 972px tall.
        int width = resolveSize(barWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(itemHeight * LETTERS.length + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        // There is nothing to draw until layout gives a positive inner height; the check also
        // keeps the slice division from dividing by zero.
        if (height <= 0 || LETTERS.length == 0) {
            return;
        }
        float singleHeight = (float) height / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.reset();
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            // Text is capped at 90% of the slice so letters don't overlap when the bar is
            // squeezed.
            paint.setTextSize(Math.min(textSize, singleHeight * 0.9f));
            if (i == choose) {
                paint.setColor(ContextCompat.getColor(getContext(), R.color.topbarColor));
                paint.setFakeBoldText(true);
            } else {
                paint.setColor(Color.rgb(0x75, 0x75, 0x75));
            }
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Centres each glyph vertically. Ascent is negative, so subtracting half of
            // ascent+descent moves the baseline below the slice middle by half the text height.
            float yPos = getPaddingTop() + singleHeight * i + singleHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // y is measured from the top padding, so it lines up with the slice origin used in onDraw.
        final float y = event.getY() - getPaddingTop();
        final int oldChoose = choose;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // 按 y 坐标占总高度的比例算出是第几个字母
        final int c = height <= 0 ? -1 : (int) (y / height * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting the finger or a cancelled gesture clears the highlight, the tint and the
                // popup, but does not call the listener.
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                invalidate();
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Every event other than up or cancel, including the first DOWN and each MOVE,
                // tints the bar translucent black.
                setBackgroundColor(0x22000000);
                // Fires only when the slice changes, so dragging within one letter sends one
                // callback. With height 972 and y 500, 500/972*27 = 13.9 gives 13, which is "N".
                // An index past the end, as when dragging below the bar, is ignored and the last
                // choice stays.
                if (oldChoose != c && c >= 0 && c < LETTERS.length) {
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[c]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                    choose = c;
                    invalidate();
                }
                break;
        }
        // Returning true consumes every event, so the bar receives the rest of the gesture and
        // views beneath it do not.
        return true;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    /**
     * 触摸到的字母改变时回调
     */
    public interface OnTouchingLetterChangedListener {
        /**
         * s is one of the LETTERS strings, "A" to "Z" or "#".
         */
        void onTouchingLetterChanged(String s);
    }
}
