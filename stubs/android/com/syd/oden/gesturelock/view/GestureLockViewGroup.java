/*
 * Stand-in for the gesture lock library's GestureLockViewGroup (not served by any registry): only
 * the members this app calls. A 3x3 grid of cells drawn on the view itself; a finger drawn over
 * the cells (ACTION_DOWN / ACTION_MOVE / ACTION_UP) makes the pattern, the string of the touched
 * cells' indices in order (cells 0..8 row by row, e.g. "0125").
 *
 * Geometry: the grid is the largest square that fits inside the padding, centred; with side S,
 * left L and top T, cell i has its centre at (L + (i % 3 + 0.5) * S / 3, T + (i / 3 + 0.5) * S / 3)
 * in view coordinates, and a touch within 0.4 * S / 3 of a centre touches that cell.
 *
 * Modes: with no saved password the view is setting one (first drawing, then the same again);
 * with one it checks each drawing against it. The saved password lives in the SharedPreferences
 * file "gesture_lock" under "password".
 */
package com.syd.oden.gesturelock.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.syd.oden.gesturelock.view.listener.GestureEventListener;
import com.syd.oden.gesturelock.view.listener.GesturePasswordSettingListener;
import com.syd.oden.gesturelock.view.listener.GestureUnmatchedExceedListener;

import java.util.ArrayList;
import java.util.List;

public class GestureLockViewGroup extends ViewGroup {
    private static final String PREFS = "gesture_lock";
    private static final String KEY_PASSWORD = "password";
    private static final int COUNT = 3;
    /** How long a finished drawing stays on screen, in ms. */
    private static final long SHOW_RESULT_MS = 800;

    private final SharedPreferences prefs;
    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** The saved password, as in the preferences; null when none. */
    private String password;
    /** True while drawings set a new password instead of being checked. */
    private boolean setting;
    /** Setting mode: the accepted first drawing, null before it. */
    private String firstInput;
    /** Setting mode: the confirmed pattern waiting for savePwd(). */
    private String newPassword;

    /** Cells of the current drawing, in order. */
    private final List<Integer> path = new ArrayList<>();
    private boolean drawing;
    private boolean wrong;
    private float fingerX, fingerY;

    /** Unmatched drawings still allowed; only counted when an exceed listener is set. */
    private int tryTimes;
    private GestureEventListener gestureEventListener;
    private GesturePasswordSettingListener settingListener;
    private GestureUnmatchedExceedListener exceedListener;

    private final Runnable clearResult = new Runnable() {
        @Override
        public void run() {
            resetView();
        }
    };

    public GestureLockViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        password = prefs.getString(KEY_PASSWORD, null);
        if (TextUtils.isEmpty(password)) {
            password = null;
        }
        setting = password == null;
        cellPaint.setStrokeWidth(3);
        linePaint.setStrokeWidth(8);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    /** Saves pwd as the password (check mode from now on). */
    public void savePassword(String pwd) {
        password = TextUtils.isEmpty(pwd) ? null : pwd;
        prefs.edit().putString(KEY_PASSWORD, password).apply();
        setting = password == null;
        firstInput = null;
        newPassword = null;
    }

    public boolean isSetPassword() {
        return password != null;
    }

    /** Forgets the saved password: the next drawings set a new one. */
    public void removePassword() {
        password = null;
        prefs.edit().remove(KEY_PASSWORD).apply();
        setting = true;
        firstInput = null;
        newPassword = null;
    }

    /** Clears the drawn cells from the screen. */
    public void resetView() {
        removeCallbacks(clearResult);
        path.clear();
        drawing = false;
        wrong = false;
        invalidate();
    }

    /**
     * Starts setting a new password from its first drawing; the saved one stays in the
     * preferences until savePwd() replaces it.
     */
    public void init() {
        setting = true;
        firstInput = null;
        newPassword = null;
    }

    /** Saves the pattern confirmed in setting mode (the one given to onSuccess). */
    public void savePwd() {
        if (newPassword != null) {
            savePassword(newPassword);
        }
    }

    public String getPassword() {
        return password;
    }

    public void resetTryTimes(int times) {
        tryTimes = times;
    }

    public void setGestureEventListener(GestureEventListener listener) {
        gestureEventListener = listener;
    }

    public void setGesturePasswordSettingListener(GesturePasswordSettingListener listener) {
        settingListener = listener;
    }

    /**
     * Allows times unmatched drawings: the last of them tells the listener, and so does every
     * drawing after it (unchecked) until resetTryTimes.
     */
    public void setGestureUnmatchedExceedListener(int times, GestureUnmatchedExceedListener listener) {
        tryTimes = times;
        exceedListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // No child views: the cells are drawn in onDraw.
    }

    private float side() {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(w, h));
    }

    private float gridLeft() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - side()) / 2f;
    }

    private float gridTop() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - side()) / 2f;
    }

    private float centreX(int cell) {
        return gridLeft() + (cell % COUNT + 0.5f) * side() / COUNT;
    }

    private float centreY(int cell) {
        return gridTop() + (cell / COUNT + 0.5f) * side() / COUNT;
    }

    /** The cell under (x, y), or -1. */
    private int cellAt(float x, float y) {
        float radius = 0.4f * side() / COUNT;
        for (int i = 0; i < COUNT * COUNT; i++) {
            float dx = x - centreX(i);
            float dy = y - centreY(i);
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                resetView();
                drawing = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                addCell(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int h = 0; h < event.getHistorySize(); h++) {
                        addCell(event.getHistoricalX(h), event.getHistoricalY(h));
                    }
                    addCell(fingerX, fingerY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    addCell(fingerX, fingerY);
                    drawing = false;
                    finishDrawing();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetView();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void addCell(float x, float y) {
        int cell = cellAt(x, y);
        if (cell >= 0 && !path.contains(cell)) {
            path.add(cell);
        }
    }

    private void finishDrawing() {
        if (path.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int cell : path) {
            sb.append(cell);
        }
        String pattern = sb.toString();
        if (setting) {
            onSettingDrawn(pattern);
        } else {
            onCheckDrawn(pattern);
        }
        invalidate();
        postDelayed(clearResult, SHOW_RESULT_MS);
    }

    private void onSettingDrawn(String pattern) {
        if (firstInput == null) {
            boolean accepted = settingListener == null || settingListener.onFirstInputComplete(path.size());
            if (accepted) {
                firstInput = pattern;
            } else {
                wrong = true;
            }
        } else if (firstInput.equals(pattern)) {
            newPassword = pattern;
            if (settingListener != null) {
                settingListener.onSuccess(pattern);
            }
        } else {
            wrong = true;
            if (settingListener != null) {
                settingListener.onFail();
            }
        }
    }

    private void onCheckDrawn(String pattern) {
        if (exceedListener != null && tryTimes <= 0) {
            // Still locked out: the drawing is not checked.
            wrong = true;
            exceedListener.onUnmatchedExceedBoundary();
            return;
        }
        boolean matched = pattern.equals(password);
        wrong = !matched;
        if (gestureEventListener != null) {
            gestureEventListener.onGestureEvent(matched);
        }
        if (exceedListener != null && !matched) {
            tryTimes--;
            if (tryTimes <= 0) {
                exceedListener.onUnmatchedExceedBoundary();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellSide = side() / COUNT;
        if (cellSide <= 0) {
            return;
        }
        int touchedColor = wrong ? Color.RED : Color.rgb(0x2e, 0x8b, 0xef);
        float radius = cellSide * 0.3f;
        for (int i = 0; i < COUNT * COUNT; i++) {
            boolean touched = path.contains(i);
            cellPaint.setStyle(touched ? Paint.Style.FILL : Paint.Style.STROKE);
            cellPaint.setColor(touched ? touchedColor : Color.GRAY);
            canvas.drawCircle(centreX(i), centreY(i), touched ? radius * 0.5f : radius, cellPaint);
            if (touched) {
                cellPaint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(centreX(i), centreY(i), radius, cellPaint);
            }
        }
        linePaint.setColor(touchedColor);
        for (int i = 1; i < path.size(); i++) {
            canvas.drawLine(centreX(path.get(i - 1)), centreY(path.get(i - 1)),
                    centreX(path.get(i)), centreY(path.get(i)), linePaint);
        }
        if (drawing && !path.isEmpty()) {
            int last = path.get(path.size() - 1);
            canvas.drawLine(centreX(last), centreY(last), fingerX, fingerY, linePaint);
        }
    }
}
