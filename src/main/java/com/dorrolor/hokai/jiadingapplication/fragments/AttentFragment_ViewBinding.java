/*
 * Binds the fragment's package-private view fields to views found in the inflated layout by ID,
 * and nulls them all again on unbind. ButterKnife builds this binder when the fragment calls
 * ButterKnife.bind, and the returned Unbinder is kept in the fragment's unbinder field.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

/**
 * Holds the fragment only until unbind, which is how a second unbind gets detected.
 */
public class AttentFragment_ViewBinding implements Unbinder {
  private AttentFragment target;

  @UiThread
  public AttentFragment_ViewBinding(AttentFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is missing from the layout or the view has a
    // different type; the quoted field name appears in that error.
    target.expendlist = Utils.findRequiredViewAsType(source, R.id.expendlist, "field 'expendlist'", ExpandableListView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.layoutDetail = Utils.findRequiredViewAsType(source, R.id.layout_detail, "field 'layoutDetail'", RelativeLayout.class);
    target.btnResignIn = Utils.findRequiredViewAsType(source, R.id.btn_resign_in, "field 'btnResignIn'", Button.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
    target.layoutBottom1 = Utils.findRequiredViewAsType(source, R.id.layout_bottom1, "field 'layoutBottom1'", RelativeLayout.class);
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    target.ivCancle = Utils.findRequiredViewAsType(source, R.id.iv_cancle, "field 'ivCancle'", ImageView.class);
    target.ivOk = Utils.findRequiredViewAsType(source, R.id.iv_ok, "field 'ivOk'", ImageView.class);
    target.clearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'clearEditText'", ClearEditText.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AttentFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expendlist = null;
    target.tvTotal = null;
    target.layoutDetail = null;
    target.btnResignIn = null;
    target.layoutBottom = null;
    target.layoutBottom1 = null;
    target.tvSelectCount = null;
    target.ivCancle = null;
    target.ivOk = null;
    target.clearEditText = null;
    target.emptyView = null;
  }
}
