/*
 * Sets up a tabbed members screen whose views are bound by ButterKnife. Setup runs in a fixed
 * order: bind, then findView, then setListener, then init. init writes the title texts, gets the
 * support FragmentManager, shows the loading view, and reads the notice type from the intent. The
 * popup's content view and its two text items are inflated from item_pop in findView. onDestroy
 * releases the binding.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

public class NoticeAttendActivity extends BaseActivity {

    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.iv_search)
    ImageView ivSearch;
    @BindView(R.id.tab0)
    TextView tab0;
    @BindView(R.id.tab0_count)
    TextView tab0Count;
    @BindView(R.id.tag0_layout)
    RelativeLayout tag0Layout;
    @BindView(R.id.tab1)
    TextView tab1;
    @BindView(R.id.tab1_count)
    TextView tab1Count;
    @BindView(R.id.tag1_layout)
    RelativeLayout tag1Layout;
    @BindView(R.id.tab2)
    TextView tab2;
    @BindView(R.id.tab2_count)
    TextView tab2Count;
    @BindView(R.id.tag2_layout)
    RelativeLayout tag2Layout;
    @BindView(R.id.tab3)
    TextView tab3;
    @BindView(R.id.tab3_count)
    TextView tab3Count;
    @BindView(R.id.tag3_layout)
    RelativeLayout tag3Layout;
    @BindView(R.id.pop)
    ImageView pop;
    @BindView(R.id.layout_pop)
    LinearLayout layoutPop;
    @BindView(R.id.frg_layout)
    FrameLayout frgLayout;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    private Unbinder unbinder;
    private FragmentManager manager;
    private FragmentTransaction tran;
    @BindView(R.id.iv_sorts)
    ImageView ivSorts;
    private View contentView;
    private TextView tvWork, tvZheng;
    private PopupWindow popupWindow;
    private String curNoticeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_attend);
        // Binding must come before findView and init, because init writes to the bound title and
        // empty views.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is only null if onCreate never reached the bind call.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("政协委员");
        manager = getSupportFragmentManager();
        emptyView.showLoadingView();
        // The intent extra key is read from a string resource, so the sender must use that same
        // resource.
        curNoticeType = getIntent().getStringExtra(getString(R.string.noticeType));
    }

    @Override
    public void findView() {
        // The popup layout is inflated with no parent. tvWork and tvZheng are looked up inside it,
        // not in the activity layout.
        contentView = LayoutInflater.from(this).inflate(R.layout.item_pop, null);
        tvWork = (TextView) contentView.findViewById(R.id.tv_work);
        tvZheng = (TextView) contentView.findViewById(R.id.tv_zheng);
    }

    @Override
    public void setListener() {

    }
}
