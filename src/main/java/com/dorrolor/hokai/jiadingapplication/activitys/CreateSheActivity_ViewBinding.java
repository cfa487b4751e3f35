/*
 * Connects CreateSheActivity to its layout for ButterKnife: it looks up each annotated view in a
 * root view, stores it in the matching field, and sends clicks on submitTitle, back and
 * submit_layout to the activity's OnClick(View). The views that received listeners are kept in
 * fields so that unbind() can detach them and clear the activity's view fields. Calling unbind() a
 * second time throws an exception.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;

public class CreateSheActivity_ViewBinding implements Unbinder {
  private CreateSheActivity target;

  private View view2131231254;

  private View view2131230774;

  private View view2131231256;

  @UiThread
  public CreateSheActivity_ViewBinding(CreateSheActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set; onCreate
    // calls setContentView before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateSheActivity_ViewBinding(final CreateSheActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when a required view is missing or has
    // the wrong type.
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.submitTitle, "field 'submitTitle' and method 'OnClick'");
    target.submitTitle = Utils.castView(view, R.id.submitTitle, "field 'submitTitle'", Button.class);
    // Kept so unbind() can remove this listener later.
    view2131231254 = view;
    // ButterKnife's debouncing listener ignores a click that arrives while the previous click is
    // still being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.edTitle = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'edTitle'", EditText.class);
    target.edContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'edContent'", EditText.class);
    target.edContent2 = Utils.findRequiredViewAsType(source, R.id.content2, "field 'edContent2'", EditText.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    view2131230774 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_layout, "method 'OnClick'");
    view2131231256 = view;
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
    CreateSheActivity target = this.target;
    // A null target means unbind() has already run, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeTitle = null;
    target.tvTitle = null;
    target.submitTitle = null;
    target.edTitle = null;
    target.edContent = null;
    target.edContent2 = null;
    target.tvSubmit = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbinding.
    view2131231254.setOnClickListener(null);
    view2131231254 = null;
    view2131230774.setOnClickListener(null);
    view2131230774 = null;
    view2131231256.setOnClickListener(null);
    view2131231256 = null;
  }
}
