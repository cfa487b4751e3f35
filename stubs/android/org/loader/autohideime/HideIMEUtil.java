/*
 * Stand-in for the auto-hide-IME library's HideIMEUtil (not served by any registry): only the
 * member this app calls. wrap(Activity) puts a touch-watching layer between the activity's content
 * frame and its views; a touch that starts outside the focused EditText hides the soft keyboard.
 */
package org.loader.autohideime;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

public class HideIMEUtil {

    private HideIMEUtil() {
    }

    /** Call after setContentView: moves the content views into the watching layer. */
    public static void wrap(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (content == null || (content.getChildCount() == 1 && content.getChildAt(0) instanceof AutoHideIMEFrameLayout)) {
            return;
        }
        AutoHideIMEFrameLayout layer = new AutoHideIMEFrameLayout(activity);
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            content.removeViewAt(0);
            if (lp != null) {
                layer.addView(child, lp);
            } else {
                layer.addView(child);
            }
        }
        content.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static class AutoHideIMEFrameLayout extends FrameLayout {
        AutoHideIMEFrameLayout(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View focused = findFocus();
                if (focused instanceof EditText && !isInside(focused, ev)) {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
                    }
                }
            }
            // The touch goes on to the views as usual.
            return super.dispatchTouchEvent(ev);
        }

        private static boolean isInside(View view, MotionEvent ev) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            Rect rect = new Rect(location[0], location[1],
                    location[0] + view.getWidth(), location[1] + view.getHeight());
            return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
        }
    }
}
