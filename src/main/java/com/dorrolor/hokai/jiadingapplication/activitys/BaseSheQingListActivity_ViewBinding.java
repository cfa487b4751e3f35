/*
 * Connects BaseSheQingListActivity's annotated view fields and its back-button handler to views in
 * the layout, and later releases them. The constructor looks up each id and fails if a view is
 * missing or has the wrong type. It also routes back-button clicks to target.OnClick. unbind
 * clears the fields and detaches that click listener, and only one unbind is allowed per binding.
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
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;

public class BaseSheQingListActivity_ViewBinding implements Unbinder {
  private BaseSheQingListActivity target;

  /**
   * Keeps the back view so unbind can remove the click listener set on it.
   */
  private View view2131230774;

  @UiThread
  public BaseSheQingListActivity_ViewBinding(BaseSheQingListActivity target) {
    // Uses the window's decor view as the root that every id is searched under.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BaseSheQingListActivity_ViewBinding(final BaseSheQingListActivity target, View source) {
    this.target = target;

    View view;
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    target.clearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'clearEditText'", ClearEditText.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    view2131230774 = view;
    // Clicks pass through butterknife's DebouncingOnClickListener before reaching OnClick.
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
    BaseSheQingListActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeTitle = null;
    target.title = null;
    target.listView = null;
    target.refreshLayout = null;
    target.emptyView = null;
    target.clearEditText = null;

    view2131230774.setOnClickListener(null);
    view2131230774 = null;
  }
}
