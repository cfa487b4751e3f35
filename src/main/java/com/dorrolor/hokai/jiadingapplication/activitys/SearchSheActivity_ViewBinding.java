/*
 * Connects the views of the search screen layout to SearchSheActivity's annotated fields and
 * routes clicks on the back button and the search bar to its OnClick method. The constructor looks
 * up each required view in the source view, which by default is the window's decor view, and fails
 * if a view is missing or of the wrong type. unbind clears the fields and the click listeners and
 * may run only once; a second call throws.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

public class SearchSheActivity_ViewBinding implements Unbinder {
  private SearchSheActivity target;

  /**
   * Keeps the search layout view so that unbind can detach its click listener.
   */
  private View view2131231215;

  /**
   * Keeps the back view for the same reason; the activity has no field for it.
   */
  private View view2131230774;

  @UiThread
  public SearchSheActivity_ViewBinding(SearchSheActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchSheActivity_ViewBinding(final SearchSheActivity target, View source) {
    this.target = target;

    View view;
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvSearch = Utils.findRequiredViewAsType(source, R.id.tv_search, "field 'tvSearch'", TextView.class);
    view = Utils.findRequiredView(source, R.id.search_layout, "field 'searchLayout' and method 'OnClick'");
    target.searchLayout = Utils.castView(view, R.id.search_layout, "field 'searchLayout'", RelativeLayout.class);
    view2131231215 = view;
    // DebouncingOnClickListener drops rapid repeat clicks before it calls OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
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
    SearchSheActivity target = this.target;
    // A second call finds target null and throws, so the bindings are cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so a repeated unbind is detected.
    this.target = null;

    target.beforeTitle = null;
    target.title = null;
    target.tvSearch = null;
    target.searchLayout = null;
    target.listView = null;
    target.emptyView = null;

    view2131231215.setOnClickListener(null);
    view2131231215 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
  }
}
