/*
 * Connects fourteen view fields of NewAttentFragment to views found by id under one root view, and
 * later clears them. The constructor keeps the fragment in target and assigns every field. unbind
 * uses that stored reference to null the same fields. The calls must come in that order, and
 * unbind may run only once per binding object.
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
 * Binds each @BindView field of NewAttentFragment to its view when constructed; the fragment sets
 * its own click listeners. findRequiredViewAsType fails if a view is missing or has another type.
 */
public class NewAttentFragment_ViewBinding implements Unbinder {
  /**
   * Not null from construction until unbind; a null value means the bindings have already been
   * cleared.
   */
  private NewAttentFragment target;

  @UiThread
  public NewAttentFragment_ViewBinding(NewAttentFragment target, View source) {
    // Kept so that unbind reaches the same fragment whose fields were set here.
    this.target = target;

    // Each id must exist in the layout passed as source.
    target.btnResignIn = Utils.findRequiredViewAsType(source, R.id.btn_resign_in, "field 'btnResignIn'", Button.class);
    // The quoted text only labels the field in the exception that is thrown when the id is missing
    // or the view has another class.
    target.btnRevise = Utils.findRequiredViewAsType(source, R.id.btn_revise, "field 'btnRevise'", Button.class);
    target.expendlist = Utils.findRequiredViewAsType(source, R.id.expendlist, "field 'expendlist'", ExpandableListView.class);
    target.clearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'clearEditText'", ClearEditText.class);
    target.layoutDetail = Utils.findRequiredViewAsType(source, R.id.layout_detail, "field 'layoutDetail'", RelativeLayout.class);
    target.btnAddPeople = Utils.findRequiredViewAsType(source, R.id.add_people, "field 'btnAddPeople'", Button.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    target.ivCancle = Utils.findRequiredViewAsType(source, R.id.iv_cancle, "field 'ivCancle'", ImageView.class);
    target.ivOk = Utils.findRequiredViewAsType(source, R.id.iv_ok, "field 'ivOk'", ImageView.class);
    target.layoutBottom = Utils.findRequiredViewAsType(source, R.id.layout_bottom, "field 'layoutBottom'", RelativeLayout.class);
    target.layoutBottom1 = Utils.findRequiredViewAsType(source, R.id.layout_bottom1, "field 'layoutBottom1'", RelativeLayout.class);
    target.tvSelectCount = Utils.findRequiredViewAsType(source, R.id.tv_select_count, "field 'tvSelectCount'", TextView.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.tvDetail = Utils.findRequiredViewAsType(source, R.id.tv_detail, "field 'tvDetail'", TextView.class);
  }

  /**
   * Subclasses that override unbind must call super, or these fields stay pointing at the old
   * views.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Read into a local and the field nulled before any clearing, so a second call fails at the
    // check below instead of silently clearing again.
    NewAttentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on every bound field is null; fragment code that runs after unbind must not touch
    // them.
    target.btnResignIn = null;
    target.btnRevise = null;
    target.expendlist = null;
    target.clearEditText = null;
    target.layoutDetail = null;
    target.btnAddPeople = null;
    target.emptyView = null;
    target.ivCancle = null;
    target.ivOk = null;
    target.layoutBottom = null;
    target.layoutBottom1 = null;
    target.tvSelectCount = null;
    target.tvTotal = null;
    target.tvDetail = null;
  }
}
