/*
 * Connects SheQingListActivity's fields to its layout views and sends clicks on btn_add and back
 * to the activity's single OnClick, which switches on the view id. btn_add serves both as the
 * tvSearch field and as a click source. The bindings are made once in the constructor and released
 * by unbind, which may run only once.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;

public class SheQingListActivity_ViewBinding implements Unbinder {
    private SheQingListActivity target;

    private View view2131230796;
    private View view2131230774;

    @UiThread
    public SheQingListActivity_ViewBinding(SheQingListActivity target) {
        // With no source given, the lookups search the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SheQingListActivity_ViewBinding(final SheQingListActivity target, View source) {
        this.target = target;

        View view;
        target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        // The view is looked up once and then cast, so the field and the click listener share the
        // same instance. castView throws if the view is not a TextView.
        view = Utils.findRequiredView(source, R.id.btn_add, "field 'tvSearch' and method 'OnClick'");
        target.tvSearch = Utils.castView(view, R.id.btn_add, "field 'tvSearch'", TextView.class);
        // Each clickable view is stored so unbind can detach its listener later.
        view2131230796 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
        view2131230774 = view;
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
        SheQingListActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.beforeTitle = null;
        target.title = null;
        target.container = null;
        target.tvSearch = null;

        // Each listener is removed before its reference is dropped, so the views no longer hold
        // the activity through the listener.
        view2131230796.setOnClickListener(null);
        view2131230796 = null;
        view2131230774.setOnClickListener(null);
        view2131230774 = null;
    }
}
