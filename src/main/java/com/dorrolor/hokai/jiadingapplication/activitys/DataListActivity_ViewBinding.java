/*
 * Connects DataListActivity to its layout for ButterKnife: it finds the five annotated views in a
 * root view and stores them in the activity's fields, and routes clicks on back to the activity's
 * no-argument OnClick(), which finishes the screen. unbind() clears those fields and removes the
 * listener, and it throws an exception if it is called after the bindings were already cleared.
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

public class DataListActivity_ViewBinding implements Unbinder {
  private DataListActivity target;

  private View view2131230774;

  @UiThread
  public DataListActivity_ViewBinding(DataListActivity target) {
    // The decor view is the root, so this must run after setContentView, as onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DataListActivity_ViewBinding(final DataListActivity target, View source) {
    this.target = target;

    View view;
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    // Kept so unbind() can detach the back listener.
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DataListActivity target = this.target;
    // Guards against a second unbind() after the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeTitle = null;
    target.title = null;
    target.listView = null;
    target.refreshLayout = null;
    target.emptyView = null;

    // Detaching the listener stops the back view from keeping a reference to the finished
    // activity.
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
  }
}
