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
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;

/**
 * Binds the views of ProposalListActivity and sends the back and year-button clicks to its
 * OnClick; unbind clears them and must not run twice.
 */
public class ProposalListActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind throws on this.
   */
  private ProposalListActivity target;

  private View btnAddView;

  private View backView;

  /**
   * With only the activity given, the window's decor view is used as the root to search for views.
   */
  @UiThread
  public ProposalListActivity_ViewBinding(ProposalListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProposalListActivity_ViewBinding(final ProposalListActivity target, View source) {
    this.target = target;

    View view;
    // findRequired* throws if an id is missing from the layout or its view has another type.
    target.listView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listView'", ListView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // btn_add is both a field and a click source. Its view is kept in btnAddView so unbind can
    // take the listener off again.
    view = Utils.findRequiredView(source, R.id.btn_add, "field 'tv_btn_add' and method 'OnClick'");
    target.tv_btn_add = Utils.castView(view, R.id.btn_add, "field 'tv_btn_add'", TextView.class);
    btnAddView = view;
    // The debouncing listener drops clicks that come too soon after a previous one, then
    // forwards to OnClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both clicks go to the same OnClick, which must tell them apart by view id.
        target.OnClick(p0);
      }
    });
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", ClearEditText.class);
    // The back view has no field in the activity; it is looked up only for its click.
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
    ProposalListActivity target = this.target;
    // Unbinding twice throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call fails at the check above.
    this.target = null;

    target.listView = null;
    target.refreshLayout = null;
    target.emptyView = null;
    target.beforeTitle = null;
    target.title = null;
    target.tv_btn_add = null;
    target.mClearEditText = null;

    // Removes the listeners so they no longer hold the activity after unbinding.
    btnAddView.setOnClickListener(null);
    btnAddView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
