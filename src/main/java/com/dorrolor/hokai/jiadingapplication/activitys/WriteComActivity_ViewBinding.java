/*
 * Connects WriteComActivity to its layout. It stores the EditText in the activity's content field
 * and routes clicks on the cancel, submit and relative views to the activity's single OnClick
 * method. Each click goes through a debouncing listener. The three clicked views are kept in
 * fields so unbind can detach their listeners. Unbind clears the target and its field and may run
 * only once.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;

public class WriteComActivity_ViewBinding implements Unbinder {
  private WriteComActivity target;

  private View view2131231323;

  private View view2131231376;

  private View view2131231175;

  @UiThread
  public WriteComActivity_ViewBinding(WriteComActivity target) {
    // Uses the window's decor view as the search root, so it must be called after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WriteComActivity_ViewBinding(final WriteComActivity target, View source) {
    this.target = target;

    View view;
    // The lookup fails with an error naming the content field when the id is not in the layout. It
    // does not return null.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancle, "method 'OnClick'");
    view2131231323 = view;
    // All three listeners forward to the same handler, which tells the views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'OnClick'");
    view2131231376 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative, "method 'OnClick'");
    view2131231175 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.OnClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WriteComActivity target = this.target;
    // Nulling the target first makes a second unbind call throw, instead of touching views that
    // were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;

    view2131231323.setOnClickListener(null);
    view2131231323 = null;
    view2131231376.setOnClickListener(null);
    view2131231376 = null;
    view2131231175.setOnClickListener(null);
    view2131231175 = null;
  }
}
