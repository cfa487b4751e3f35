/*
 * Shows a paged list of sections that the user can refresh by pulling down and extend by scrolling
 * to load more; tapping a section opens a list screen for it. init sets up the adapter and starts
 * the first request. onRefresh and onLoad set currentAction and currentPage and then call getList,
 * whose callback uses currentAction to either replace or extend newsList, the list the adapter
 * shares. Load more is turned off once the current page reaches the total page count reported by
 * the server.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.SectionAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.TabBean;
import com.dorrolor.hokai.jiadingapplication.bean.TabData;
import com.dorrolor.hokai.jiadingapplication.bean.TabModel;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class SectionListActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Tells getList's callback whether to replace the list (refresh) or append to it (load more).
     */
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.swipeRefreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    private List<TabModel> newsList;
    private int currentAction = ACTION_REFRESH;
    /**
     * One-based page number sent as pageNo; reset to 1 on refresh and incremented before each load
     * more.
     */
    private int currentPage = 1;
    /**
     * Page size sent with every request.
     */
    private final int pageCount = 40;
    private SectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_list);
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        Intent intent = getIntent();
        String t = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(t)) {
            title.setText(t);
        }
    }

    @OnClick(R.id.back)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void init() {
        newsList = new ArrayList<>();
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new SectionAdapter(this, newsList, R.layout.item_section_list);
        // empty header view; item positions are offset by the header count
        View footView = new View(this);
        listView.addHeaderView(footView);
        listView.setAdapter(adapter);
        emptyView.showLoadingView();
        // The first request uses the initial state: ACTION_REFRESH and page 1.
        getList();
    }

    private void getList() {
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage))
                .addFormDataPart("pageSize", String.valueOf(pageCount));
        OkHttpHelper.getInstance().post("section/sheqingminyiluyong?", params, new MyCallback<TabBean>() {
            @Override
            public void onSuccess(TabBean bean) {
                emptyView.hideView();
                // Stops the pull-to-refresh spinner whatever the response holds.
                refreshLayout.setRefreshing(false);
                TabData data = bean.getData();
                if (bean.getCode() == 0 && data != null) {
                    int count = data.getTotalPage();
                    List<TabModel> difList = data.getList();
                    if (difList != null && difList.size() > 0) {
                        // Refresh replaces the items; load more appends the next page after them.
                        switch (currentAction) {
                            case ACTION_REFRESH:
                                newsList.clear();
                                newsList.addAll(difList);
                                break;
                            case ACTION_LOADMORE:
                                newsList.addAll(difList);
                                break;
                        }
                        // For example, with a total of 3 pages, page 3 disables load more while
                        // pages 1 and 2 keep it enabled.
                        if (currentPage >= count) {
                            refreshLayout.setIsEnableLoadMore(false);
                        } else {
                            refreshLayout.setIsEnableLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // An empty page shows the empty view but leaves items already in newsList
                        // untouched.
                        emptyView.showEmptyView();
                    }
                } else {
                    emptyView.showErrorView();
                    Toast("获取数据失败" + bean.getMsg());
                    // The retry button re-runs getList with the current page and action unchanged.
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getList();
                        }
                    });
                }
            }

            @Override
            public void onError(Request request) {
                emptyView.showErrorView();
                Toast("获取数据失败" + request.toString());
                // Same retry; the page and action set before the failed call are kept.
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getList();
                    }
                });
            }
        });
    }

    @Override
    public void onRefresh() {
        currentAction = ACTION_REFRESH;
        // Starts again from the first page; the callback clears newsList before adding the new
        // items.
        currentPage = 1;
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With the single header, a tap on row 1 becomes index 0 of newsList; a tap on the header
        // itself gives -1 and is ignored.
        position -= listView.getHeaderViewsCount();
        if (position >= 0) {
            TabModel model = newsList.get(position);
            Intent intent;
            // Only an item whose id equals the string "123" opens BaseSheQingListActivity; every
            // other id opens SheQingListActivity.
            if ("123".equals(model.getId())) {
                intent = new Intent(this, BaseSheQingListActivity.class);//基层社情民意
            } else {
                intent = new Intent(this, SheQingListActivity.class);//所有社情民意
            }
            // Both screens receive the section id, an isVisibilty flag set to true and the section
            // name as their title.
            intent.putExtra("id", model.getId());
            intent.putExtra("isVisibilty", true);
            intent.putExtra("title", model.getName());
            startActivity(intent);
        }
    }

    @Override
    public void onLoad() {
        //上拉获取新数据
        currentAction = ACTION_LOADMORE;
        // The page is advanced before the request, so getList asks for the next one.
        currentPage++;
        getList();
    }
}
