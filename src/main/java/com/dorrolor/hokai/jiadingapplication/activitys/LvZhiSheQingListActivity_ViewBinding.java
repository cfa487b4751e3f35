/*
 * Connects LvZhiSheQingListActivity's annotated fields, including the RefreshLayout, and its
 * back-button handler to views found under a root view, and disconnects them again. The
 * one-argument constructor searches the window's decor view, so it needs the content view already
 * set. unbind nulls each field it set and removes the click listener. A second call throws.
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

public class LvZhiSheQingListActivity_ViewBinding implements Unbinder {
  private LvZhiSheQingListActivity target;

  /**
   * Held only so that unbind can remove the click listener set on it.
   */
  private View backView;

  @UiThread
  public LvZhiSheQingListActivity_ViewBinding(LvZhiSheQingListActivity target) {
    // The decor view is used as the root, so all of the window's views can be looked up.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LvZhiSheQingListActivity_ViewBinding(final LvZhiSheQingListActivity target, View source) {
    this.target = target;

    View view;
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // The layout id is the lowercase "listview", while the field is listView. A lookup fails with
    // an exception if the id or type does not match.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    // The view with the swipeRefreshLayout id must be the app's RefreshLayout class, or the typed
    // lookup fails.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    // Back clicks go through the debouncing listener, so rapid repeats are dropped before OnClick
    // finishes the activity.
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
    LvZhiSheQingListActivity target = this.target;
    // Nulling target before clearing the fields makes any repeated unbind throw immediately.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeTitle = null;
    target.title = null;
    target.listView = null;
    target.refreshLayout = null;
    target.emptyView = null;

    // Removing the listener lets the button stop referring to the activity through the anonymous
    // listener.
    backView.setOnClickListener(null);
    backView = null;
  }
}
