/*
 * Wires AttachDetail2Activity's four view fields to their layout views and clears them again on
 * unbind, following the ButterKnife binding pattern. Binding from the activity alone uses its
 * window's decor view as the root.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;

public class AttachDetail2Activity_ViewBinding implements Unbinder {
  private AttachDetail2Activity target;

  @UiThread
  public AttachDetail2Activity_ViewBinding(AttachDetail2Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AttachDetail2Activity_ViewBinding(AttachDetail2Activity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is absent or the view has another type.
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttachDetail2Activity target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.beforeTitle = null;
    target.back = null;
    target.title = null;
    target.webView = null;
  }
}
