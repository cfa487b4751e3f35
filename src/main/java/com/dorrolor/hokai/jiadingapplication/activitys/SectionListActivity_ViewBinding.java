/*
 * Wires a SectionListActivity's views to its fields and sends clicks on the back view to its
 * OnClick method, then undoes that wiring on unbind. The constructor looks up each required view
 * by id inside a source view and stores it on the target. It keeps the clicked view so that unbind
 * can detach its listener and null every reference.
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

public class SectionListActivity_ViewBinding implements Unbinder {
  private SectionListActivity target;

  private View view2131230774;

  @UiThread
  public SectionListActivity_ViewBinding(SectionListActivity target) {
    // Uses the window's decor view as the search root, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SectionListActivity_ViewBinding(final SectionListActivity target, View source) {
    this.target = target;

    View view;
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    // Only the back view gets a listener. It is kept in a field because unbind must clear that
    // same instance.
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.OnClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SectionListActivity target = this.target;
    // Bindings can be cleared only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeTitle = null;
    target.title = null;
    target.listView = null;
    target.refreshLayout = null;
    target.emptyView = null;

    // Detaching the listener drops the anonymous listener's hold on the activity.
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
  }
}
