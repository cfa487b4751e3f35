/*
 * Wires SocialComActivity's content field to its layout and connects tv_cancle, tv_submit and
 * relative to the activity's OnClick. For each of the three views, the reference is kept so unbind
 * can detach its listener later. unbind must be called at most once, and the activity calls it
 * from onDestroy.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;

public class SocialComActivity_ViewBinding implements Unbinder {
    private SocialComActivity target;

    private View view2131231323;
    private View view2131231376;
    private View view2131231175;

    @UiThread
    public SocialComActivity_ViewBinding(SocialComActivity target) {
        // With no source given, the lookups search the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SocialComActivity_ViewBinding(final SocialComActivity target, View source) {
        this.target = target;

        View view;
        // Throws an exception naming the field if content is missing or is not an EditText.
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'OnClick'");
        view2131231323 = view;
        // The debouncing listener ignores repeat taps delivered before it re-enables itself, so a
        // double tap on submit sets the result and finishes only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "method 'OnClick'");
        view2131231376 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.relative, "method 'OnClick'");
        view2131231175 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SocialComActivity target = this.target;
        // target also serves as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.content = null;

        // Each click listener is removed before its reference is cleared, so none of the three
        // views keeps the activity reachable.
        view2131231323.setOnClickListener(null);
        view2131231323 = null;
        view2131231376.setOnClickListener(null);
        view2131231376 = null;
        view2131231175.setOnClickListener(null);
        view2131231175 = null;
    }
}
