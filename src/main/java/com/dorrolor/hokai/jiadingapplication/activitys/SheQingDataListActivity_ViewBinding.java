/*
 * Binds SheQingDataListActivity's annotated fields to views in its layout and routes clicks on the
 * back view to the activity's OnClick. The constructor must run after setContentView so that the
 * required views exist. unbind then clears the fields and detaches the listener, and it may be
 * called only once.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;

public class SheQingDataListActivity_ViewBinding implements Unbinder {
    private SheQingDataListActivity target;

    private View view2131230774;

    @UiThread
    public SheQingDataListActivity_ViewBinding(SheQingDataListActivity target) {
        // With no source given, every lookup searches the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SheQingDataListActivity_ViewBinding(final SheQingDataListActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws an exception naming the field if the id is absent or the
        // view has a different type.
        target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
        view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
        // The back view is kept so unbind can remove the click listener from that same view.
        view2131230774 = view;
        // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself
        // on the next main-thread pass, so a rapid double tap calls OnClick once.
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
        SheQingDataListActivity target = this.target;
        // target also serves as the bound flag: a second unbind finds it null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.beforeTitle = null;
        target.title = null;
        target.listView = null;
        target.refreshLayout = null;
        target.emptyView = null;

        view2131230774.setOnClickListener(null);
        view2131230774 = null;
    }
}
