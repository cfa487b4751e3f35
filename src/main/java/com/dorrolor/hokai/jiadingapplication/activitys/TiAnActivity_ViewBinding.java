/*
 * Connects TiAnActivity's annotated fields and its back click to views in the layout, and undoes
 * both on unbind. The one-argument constructor searches from the window's decor view, so
 * setContentView must already have run.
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

public class TiAnActivity_ViewBinding implements Unbinder {
  private TiAnActivity target;

  private View back;

  @UiThread
  public TiAnActivity_ViewBinding(TiAnActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TiAnActivity_ViewBinding(final TiAnActivity target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent from the layout or the
    // view has the wrong type.
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.back, "method 'Click'");
    back = view;
    // The debouncing listener lets a quick burst of taps on back reach Click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.Click();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TiAnActivity target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeTitle = null;
    target.title = null;
    target.listView = null;
    target.emptyView = null;

    // The back listener is removed so that the view no longer refers back to the activity.
    back.setOnClickListener(null);
    back = null;
  }
}
