/*
 * Connects LvZhiSheQingDetailActivity's annotated fields and its back-button handler to views
 * found under a root view, and later disconnects them. The one-argument constructor searches the
 * window's decor view, so it must run after the content view is set. unbind nulls every field it
 * assigned and removes the click listener. It may be called only once.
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

public class LvZhiSheQingDetailActivity_ViewBinding implements Unbinder {
  private LvZhiSheQingDetailActivity target;

  /**
   * Kept so that unbind can detach the click listener it installed.
   */
  private View backView;

  @UiThread
  public LvZhiSheQingDetailActivity_ViewBinding(LvZhiSheQingDetailActivity target) {
    // Uses the decor view as the search root, so views anywhere in the activity's window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LvZhiSheQingDetailActivity_ViewBinding(final LvZhiSheQingDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // the wrong type, so a layout mismatch shows up when the binding is created.
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    // Routes clicks through ButterKnife's debouncing listener, which drops rapid repeat clicks
    // before they reach the activity's OnClick.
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
    LvZhiSheQingDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw rather than touch fields that are already
    // nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeTitle = null;
    target.title = null;
    target.listView = null;
    target.emptyView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
