/*
 * Connects ProposalDetailActivity's view fields to the views in its layout, wires its back button,
 * and undoes both on request. The constructor looks up each required view by id under a root view
 * and casts it to the field's type. It also keeps the back view so that unbind can detach that
 * view's listener. unbind may run only once, and after it the activity's bound view fields are all
 * null.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

public class ProposalDetailActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private ProposalDetailActivity target;

  /**
   * Kept only so that unbind can remove the click listener installed on the back view.
   */
  private View backView;

  @UiThread
  public ProposalDetailActivity_ViewBinding(ProposalDetailActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's content
    // hierarchy can be found. The content view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProposalDetailActivity_ViewBinding(final ProposalDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws an exception naming the quoted field if the id is absent under source or
    // the view has another type. A layout change that drops one of these ids therefore breaks
    // binding at once.
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.tvProposalTitle = Utils.findRequiredViewAsType(source, R.id.proposal_title, "field 'tvProposalTitle'", TextView.class);
    target.tvAdviceNumber = Utils.findRequiredViewAsType(source, R.id.advice_number, "field 'tvAdviceNumber'", TextView.class);
    target.tvTermName = Utils.findRequiredViewAsType(source, R.id.term_name, "field 'tvTermName'", TextView.class);
    target.tvProposalTypeName = Utils.findRequiredViewAsType(source, R.id.proposal_type_name, "field 'tvProposalTypeName'", TextView.class);
    target.tvProposalOrigin = Utils.findRequiredViewAsType(source, R.id.proposal_origin, "field 'tvProposalOrigin'", TextView.class);
    target.tvTarFlag = Utils.findRequiredViewAsType(source, R.id.tar_flag, "field 'tvTarFlag'", TextView.class);
    target.tvApplyUserName = Utils.findRequiredViewAsType(source, R.id.apply_user_name, "field 'tvApplyUserName'", TextView.class);
    target.tvHostUnitType = Utils.findRequiredViewAsType(source, R.id.host_unit_type, "field 'tvHostUnitType'", TextView.class);
    target.tvMeetingUnitType = Utils.findRequiredViewAsType(source, R.id.meeting_unit_type, "field 'tvMeetingUnitType'", TextView.class);
    target.tvApplyTime = Utils.findRequiredViewAsType(source, R.id.apply_time, "field 'tvApplyTime'", TextView.class);
    target.tvApplyUserName1 = Utils.findRequiredViewAsType(source, R.id.apply_user_name1, "field 'tvApplyUserName1'", TextView.class);
    target.tvPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'tvPhone'", TextView.class);
    target.tvAdress = Utils.findRequiredViewAsType(source, R.id.address, "field 'tvAdress'", TextView.class);
    target.webView = Utils.findRequiredViewAsType(source, R.id.content, "field 'webView'", WebView.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", ScrollView.class);
    // The back view is found as a plain View because only its click is used. The quoted text names
    // the method in the failure message.
    view = Utils.findRequiredView(source, R.id.back, "method 'OnClick'");
    backView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a quick
    // double tap reaches OnClick once.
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
    ProposalDetailActivity target = this.target;
    // Because target is cleared before the fields, a repeat call reaches this check and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.beforeTitle = null;
    target.title = null;
    target.tvProposalTitle = null;
    target.tvAdviceNumber = null;
    target.tvTermName = null;
    target.tvProposalTypeName = null;
    target.tvProposalOrigin = null;
    target.tvTarFlag = null;
    target.tvApplyUserName = null;
    target.tvHostUnitType = null;
    target.tvMeetingUnitType = null;
    target.tvApplyTime = null;
    target.tvApplyUserName1 = null;
    target.tvPhone = null;
    target.tvAdress = null;
    target.webView = null;
    target.emptyView = null;
    target.contentLayout = null;

    // Detaching the listener drops the view's reference to the anonymous class, which holds the
    // activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
