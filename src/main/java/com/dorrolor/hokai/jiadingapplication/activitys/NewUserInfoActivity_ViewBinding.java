/*
 * Binds each view field of NewUserInfoActivity to its layout view by id, and clears those fields
 * again. The one-argument constructor searches the activity's decor view, so the content view must
 * already be set. Every lookup is required: a missing id or a wrong view type throws during
 * binding, and the message carries the quoted field name. unbind releases the target and then
 * nulls each of the 31 fields it set.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

public class NewUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. It is null after unbind, and that null is how a repeated unbind is
   * detected.
   */
  private NewUserInfoActivity target;

  @UiThread
  public NewUserInfoActivity_ViewBinding(NewUserInfoActivity target) {
    // The decor view is the window's root, so any view set through setContentView can be found
    // under it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewUserInfoActivity_ViewBinding(NewUserInfoActivity target, View source) {
    this.target = target;

    // Each call looks up the id under source, casts the view to the given class and stores it in
    // the activity field. The string names the field in the error message when the view is absent.
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.iv_photo, "field 'ivPhoto'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
    target.tvMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'tvMobile'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvYear = Utils.findRequiredViewAsType(source, R.id.tv_year, "field 'tvYear'", TextView.class);
    target.tvLook = Utils.findRequiredViewAsType(source, R.id.tv_look, "field 'tvLook'", TextView.class);
    target.tvJie = Utils.findRequiredViewAsType(source, R.id.tv_jie, "field 'tvJie'", TextView.class);
    target.tvDang = Utils.findRequiredViewAsType(source, R.id.tv_dang, "field 'tvDang'", TextView.class);
    target.tvTalun = Utils.findRequiredViewAsType(source, R.id.tv_talun, "field 'tvTalun'", TextView.class);
    target.tvZhuan = Utils.findRequiredViewAsType(source, R.id.tv_zhuan, "field 'tvZhuan'", TextView.class);
    target.layoutZhaun = Utils.findRequiredViewAsType(source, R.id.layout_zhaun, "field 'layoutZhaun'", RelativeLayout.class);
    target.tvZheng = Utils.findRequiredViewAsType(source, R.id.tv_zheng, "field 'tvZheng'", TextView.class);
    target.layoutZheng = Utils.findRequiredViewAsType(source, R.id.layout_zheng, "field 'layoutZheng'", RelativeLayout.class);
    target.tvStreet = Utils.findRequiredViewAsType(source, R.id.tv_street, "field 'tvStreet'", TextView.class);
    target.tvJobPalce = Utils.findRequiredViewAsType(source, R.id.tv_job_palce, "field 'tvJobPalce'", TextView.class);
    target.tvDuty = Utils.findRequiredViewAsType(source, R.id.tv_duty, "field 'tvDuty'", TextView.class);
    target.layoutWorkPc = Utils.findRequiredViewAsType(source, R.id.layout_work_pc, "field 'layoutWorkPc'", RelativeLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    // layoutJob, layoutZhengXie, layoutLook and house are plain View fields, so they use
    // findRequiredView with no cast.
    target.layoutJob = Utils.findRequiredView(source, R.id.layout_job, "field 'layoutJob'");
    target.layoutZhengXie = Utils.findRequiredView(source, R.id.layout_zhengxie, "field 'layoutZhengXie'");
    target.layoutLook = Utils.findRequiredView(source, R.id.layout_look, "field 'layoutLook'");
    target.job = Utils.findRequiredViewAsType(source, R.id.job, "field 'job'", TextView.class);
    target.duty = Utils.findRequiredViewAsType(source, R.id.duty, "field 'duty'", TextView.class);
    target.tvHouse = Utils.findRequiredViewAsType(source, R.id.tv_num_house, "field 'tvHouse'", TextView.class);
    target.mobile = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobile'", TextView.class);
    target.house = Utils.findRequiredView(source, R.id.layout_house, "field 'house'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NewUserInfoActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so the stored reference is dropped even while the
    // local copy finishes the nulling.
    this.target = null;

    // Nulling the fields lets the activity drop its view references. After this, any use of a
    // field, such as a late network callback calling emptyView, meets null.
    target.beforeTitle = null;
    target.back = null;
    target.title = null;
    target.ivPhoto = null;
    target.tvName = null;
    target.tvSex = null;
    target.tvPhone = null;
    target.tvMobile = null;
    target.tvTotal = null;
    target.tvYear = null;
    target.tvLook = null;
    target.tvJie = null;
    target.tvDang = null;
    target.tvTalun = null;
    target.tvZhuan = null;
    target.layoutZhaun = null;
    target.tvZheng = null;
    target.layoutZheng = null;
    target.tvStreet = null;
    target.tvJobPalce = null;
    target.tvDuty = null;
    target.layoutWorkPc = null;
    target.emptyView = null;
    target.layoutJob = null;
    target.layoutZhengXie = null;
    target.layoutLook = null;
    target.job = null;
    target.duty = null;
    target.tvHouse = null;
    target.mobile = null;
    target.house = null;
  }
}
