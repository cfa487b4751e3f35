/*
 * Shows a list screen with fixed titles, reusing the meeting layout and adapter, but never
 * requests any data. The list stays empty behind the loading view, and pull-to-refresh only stops
 * its spinner after two seconds. The back button and the refresh gesture are the only inputs
 * handled.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;
import com.dorrolor.hokai.jiadingapplication.adapterz.QuDaiBiaoMettingAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 区人大代表小组活动
 */
public class QuRenDaiXiaoZuHuoDongActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private View back;
    private TextView beforeTitle, title;
    private QuDaiBiaoMettingAdapter adapter;
    /**
     * Nothing in this class adds to this list, so the adapter always has zero rows.
     */
    private List<NoticeDetailBean> datas;
    private RefreshLayout swipeRefreshLayout;
    private EmptyView mEmptyView;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the meeting screen's layout, so the same view ids are looked up below.
        setContentView(R.layout.activity_qu_ren_dai_meeting);

        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);

        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        // No load listener is registered, so load-more is not wired up on this screen.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("个人档案");
        title.setText("区人代组织活动情况");

        datas = new ArrayList<>();
        // No click listener is set on the adapter, unlike the meeting screen.
        adapter = new QuDaiBiaoMettingAdapter(datas, context);

        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        listView.setAdapter(adapter);
        // Nothing later replaces the loading view with content, an empty view or an error view.
        mEmptyView.showLoadingView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Stops the refresh indicator 2000 ms after the gesture; no request is made.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 2000);
    }
}
