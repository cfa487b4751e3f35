/*
 * Fills SheDetailActivity's annotated view fields from a root view, and wires the back and submit
 * views' clicks to the activity's OnClick method. The one-argument constructor uses the window's
 * decor view as the root. unbind clears every bound field and click listener; it can run once, and
 * a second call throws IllegalStateException.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

public class SheDetailActivity_ViewBinding implements Unbinder {
  private SheDetailActivity target;

  /**
   * Kept only so unbind can remove the submit click listener.
   */
  private View view2131231254;

  /**
   * Kept only so unbind can remove the back click listener.
   */
  private View view2131230774;

  @UiThread
  public SheDetailActivity_ViewBinding(SheDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SheDetailActivity_ViewBinding(final SheDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the view is missing or has the wrong
    // type.
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // Found once as a plain View, then cast, so the same view serves both the field and the click
    // binding.
    view = Utils.findRequiredView(source, R.id.submitTitle, "field 'submitTitle' and method 'OnClick'");
    target.submitTitle = Utils.castView(view, R.id.submitTitle, "field 'submitTitle'", Button.class);
    view2131231254 = view;
    // The debouncing listener drops a click that follows another before the main thread re-enables
    // clicks, so a quick double tap reaches OnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    // Back has no field, only a click binding.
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
    SheDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what makes a second unbind call throw.
    this.target = null;

    target.ivBack = null;
    target.beforeTitle = null;
    target.title = null;
    target.submitTitle = null;
    target.listView = null;
    target.emptyView = null;

    // Removing the listeners drops their references to the activity.
    view2131231254.setOnClickListener(null);
    view2131231254 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
  }
}
