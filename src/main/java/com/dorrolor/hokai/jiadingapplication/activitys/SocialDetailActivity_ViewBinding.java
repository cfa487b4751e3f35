/*
 * Connects SocialDetailActivity's annotated fields to the views under a given root, and routes
 * clicks on four views to the activity's OnClick method. The constructor looks up each id, checks
 * the view's type, and stores the view in the activity's field. For the clickable views it also
 * keeps the view in a field of its own. unbind nulls the activity's fields and detaches those
 * click listeners, and it may run only once.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

public class SocialDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound. unbind sets it to null, which is how a second unbind is detected.
   */
  private SocialDetailActivity target;

  /**
   * Clickable views are kept here only so that unbind can remove their listeners.
   */
  private View comView;

  private View tvComView;

  private View submitView;

  private View backView;

  @UiThread
  public SocialDetailActivity_ViewBinding(SocialDetailActivity target) {
    // Uses the window's decor view as the root, so it must be called after setContentView has
    // installed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SocialDetailActivity_ViewBinding(final SocialDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the field if the id is absent from the layout or the
    // view has another type.
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    // For views that also take clicks, the raw view is found first. The listener is then set on
    // it, and the same view is cast into the field.
    view = Utils.findRequiredView(source, R.id.com, "field 'com' and method 'OnClick'");
    target.com = Utils.castView(view, R.id.com, "field 'com'", TextView.class);
    comView = view;
    // The debouncing listener ignores a click that comes right after another, so a quick double
    // tap does not start the same action twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    view = Utils.findRequiredView(source, R.id.tv_com, "field 'tvCom' and method 'OnClick'");
    target.tvCom = Utils.castView(view, R.id.tv_com, "field 'tvCom'", TextView.class);
    tvComView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    // layoutBottom and lin4 are bound as plain View, so no type check is made for them.
    target.layoutBottom = Utils.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
    view = Utils.findRequiredView(source, R.id.submitTitle, "field 'submit' and method 'OnClick'");
    target.submit = Utils.castView(view, R.id.submitTitle, "field 'submit'", Button.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvDuty = Utils.findRequiredViewAsType(source, R.id.tv_duty, "field 'tvDuty'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.tvContent2 = Utils.findRequiredViewAsType(source, R.id.tv_content2, "field 'tvContent2'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.lin4 = Utils.findRequiredView(source, R.id.lin4, "field 'lin4'");
    target.tvTempCai = Utils.findRequiredViewAsType(source, R.id.tv_temp_cai, "field 'tvTempCai'", TextView.class);
    target.tvCaiyong = Utils.findRequiredViewAsType(source, R.id.tv_caiyong, "field 'tvCaiyong'", TextView.class);
    // The back view has no field; it is looked up only to attach the click handler.
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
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
    SocialDetailActivity target = this.target;
    // A second call throws here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.beforeTitle = null;
    target.title = null;
    target.tvTitle = null;
    target.tvContent = null;
    target.com = null;
    target.emptyView = null;
    target.tvCom = null;
    target.listView = null;
    target.layoutBottom = null;
    target.submit = null;
    target.tvName = null;
    target.tvPhone = null;
    target.tvDuty = null;
    target.tvTime = null;
    target.tvSubmit = null;
    target.tvContent2 = null;
    target.container = null;
    target.scrollView = null;
    target.lin4 = null;
    target.tvTempCai = null;
    target.tvCaiyong = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener objects.
    comView.setOnClickListener(null);
    comView = null;
    tvComView.setOnClickListener(null);
    tvComView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
