/*
 * Finds the views of a NoticeAttendActivity and stores them in that activity's fields, then clears
 * those fields again on unbind. Construction does all of the lookups in one pass over a root view.
 * unbind() releases the references and may run only once per binding. The field list here must
 * match the activity's fields and the layout ids exactly.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

public class NoticeAttendActivity_ViewBinding implements Unbinder {
  /**
   * Kept only so unbind() can reach the fields to clear. It is null once unbinding has happened,
   * and that null is how a second unbind is detected.
   */
  private NoticeAttendActivity target;

  @UiThread
  public NoticeAttendActivity_ViewBinding(NoticeAttendActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity content. It must therefore run after the activity's layout has been set, or the
    // lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeAttendActivity_ViewBinding(NoticeAttendActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the source view or the view is not of the given
    // class; the quoted field name is what that error reports. As a result, the layout must
    // contain all 21 ids below.
    target.beforeTitle = Utils.findRequiredViewAsType(source, R.id.beforeTitle, "field 'beforeTitle'", TextView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", LinearLayout.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.pop = Utils.findRequiredViewAsType(source, R.id.pop, "field 'pop'", ImageView.class);
    target.layoutPop = Utils.findRequiredViewAsType(source, R.id.layout_pop, "field 'layoutPop'", LinearLayout.class);
    target.ivSorts = Utils.findRequiredViewAsType(source, R.id.iv_sorts, "field 'ivSorts'", ImageView.class);
    target.ivSearch = Utils.findRequiredViewAsType(source, R.id.iv_search, "field 'ivSearch'", ImageView.class);
    target.tab0 = Utils.findRequiredViewAsType(source, R.id.tab0, "field 'tab0'", TextView.class);
    target.tab0Count = Utils.findRequiredViewAsType(source, R.id.tab0_count, "field 'tab0Count'", TextView.class);
    target.tag0Layout = Utils.findRequiredViewAsType(source, R.id.tag0_layout, "field 'tag0Layout'", RelativeLayout.class);
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tab1'", TextView.class);
    target.tab1Count = Utils.findRequiredViewAsType(source, R.id.tab1_count, "field 'tab1Count'", TextView.class);
    target.tag1Layout = Utils.findRequiredViewAsType(source, R.id.tag1_layout, "field 'tag1Layout'", RelativeLayout.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'tab2'", TextView.class);
    target.tab2Count = Utils.findRequiredViewAsType(source, R.id.tab2_count, "field 'tab2Count'", TextView.class);
    target.tag2Layout = Utils.findRequiredViewAsType(source, R.id.tag2_layout, "field 'tag2Layout'", RelativeLayout.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab3, "field 'tab3'", TextView.class);
    target.tab3Count = Utils.findRequiredViewAsType(source, R.id.tab3_count, "field 'tab3Count'", TextView.class);
    target.tag3Layout = Utils.findRequiredViewAsType(source, R.id.tag3_layout, "field 'tag3Layout'", RelativeLayout.class);
    target.frgLayout = Utils.findRequiredViewAsType(source, R.id.frg_layout, "field 'frgLayout'", FrameLayout.class);
    target.emptyView = Utils.findRequiredViewAsType(source, R.id.emptyView, "field 'emptyView'", EmptyView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeAttendActivity target = this.target;
    // Calling unbind() a second time throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before any field is touched.
    this.target = null;

    // After this, every bound field on the activity is null, so code that runs after unbinding and
    // uses these views would hit a NullPointerException.
    target.beforeTitle = null;
    target.back = null;
    target.title = null;
    target.pop = null;
    target.layoutPop = null;
    target.ivSorts = null;
    target.ivSearch = null;
    target.tab0 = null;
    target.tab0Count = null;
    target.tag0Layout = null;
    target.tab1 = null;
    target.tab1Count = null;
    target.tag1Layout = null;
    target.tab2 = null;
    target.tab2Count = null;
    target.tag2Layout = null;
    target.tab3 = null;
    target.tab3Count = null;
    target.tag3Layout = null;
    target.frgLayout = null;
    target.emptyView = null;
  }
}
