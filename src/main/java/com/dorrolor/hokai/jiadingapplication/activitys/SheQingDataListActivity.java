/*
 * Shows a paged list of News items fetched by POST. Pull-to-refresh reloads page 1 and reaching
 * the end loads the next page. onRefresh and onLoad set currentAction and currentPage and then
 * call getList. The response callback reads those same fields to decide whether to replace or
 * append to the list shared with DataListAdapter, and whether more pages remain. Tapping a row
 * opens PdfActivity with that item's id and file URL, and the "id" extra also decides which
 * endpoint getList posts to.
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
import com.dorrolor.hokai.jiadingapplication.adapter.DataListAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.News;
import com.dorrolor.hokai.jiadingapplication.bean.NewsBean;
import com.dorrolor.hokai.jiadingapplication.bean.NewsData;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class SheQingDataListActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    private DataListAdapter adapter;

    /**
     * currentAction holds one of these two values. The callback reads it when the response
     * arrives, not when the request was sent.
     */
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    private int currentAction = ACTION_REFRESH;
    /**
     * 1-based page number sent as pageNo. onRefresh resets it to 1 and onLoad raises it by one
     * before each request.
     */
    private int currentPage = 1;
    /**
     * curId and mId both hold the "id" extra: mId picks the endpoint in getList, and curId is sent
     * as sectionid.
     */
    private String curId;
    private String mId;
    /**
     * The adapter is given this same instance, so it must be changed in place with clear and
     * addAll, not reassigned, for notifyDataSetChanged to show the new rows.
     */
    private List<News> list;
    /**
     * Sent as pageSize on every paged request.
     */
    private final int pageCount = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_qing_data_list);
        unbinder = ButterKnife.bind(this);
        // mId is read before init runs, because init calls getList right away and getList
        // dereferences mId.
        mId = getIntent().getStringExtra("id");
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        Intent intent = getIntent();
        String titles = intent.getStringExtra("title");
        curId = intent.getStringExtra("id");
        if (!TextUtils.isEmpty(titles)) {
            title.setText(titles);
        }
    }

    @OnClick({R.id.back})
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
        list = new ArrayList<>();
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new DataListAdapter(this, list,R.layout.item_section_list);
        // An empty View is added as a header, so every click position is shifted by one and
        // onItemClick subtracts the header count. It is added before setAdapter, which older
        // ListView versions require.
        View view = new View(this);
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        // The loading view covers the list until the first callback hides it or switches it to the
        // empty or error view.
        emptyView.showLoadingView();
        getList();
    }

    private void getList() {
        String url = "news/list?";
        MyParams params = OkHttpHelper.getPublicParams();
        // For id "125" the request goes to proposal/list with only the public params, so pageNo,
        // sectionid and pageSize are not sent.
        if (mId.equals("125")) {
            url = "proposal/list";

        } else {
            params.addFormDataPart("pageNo", String.valueOf(currentPage))
                    .addFormDataPart("sectionid", curId)
                    .addFormDataPart("pageSize",String.valueOf(pageCount));
        }
        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
        okHttpHelper.post(url, params, new MyCallback<NewsBean>() {
            @Override
            public void onSuccess(NewsBean response) {
                emptyView.hideView();
                refreshLayout.setRefreshing(false);
                NewsData newsData = response.getData();
                if (response.getCode() == 0 && newsData != null)
                {
                    int totalPage = newsData.getTotalPage();
                    List<News> tmpList = newsData.getList();
                    if (tmpList != null && tmpList.size() > 0)
                    {
                        // Refresh replaces the contents, while load more appends the new page
                        // after the rows already shown.
                        switch (currentAction) {
                            case ACTION_REFRESH:
                                list.clear();
                                list.addAll(tmpList);
                                break;
                            case ACTION_LOADMORE:
                                list.addAll(tmpList);
                                break;
                        }
                        // Load more stays enabled only while currentPage is below totalPage. For
                        // example, with totalPage 3, the second load raises currentPage to 3 and
                        // turns it off.
                        if (currentPage >= totalPage) {
                            refreshLayout.setIsEnableLoadMore(false);
                        } else {
                            refreshLayout.setIsEnableLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.setLoading(false);
                    } else {
                        // An empty page shows the empty view only on refresh. currentPage
                        // has already been incremented by then and is not rolled back.
                        refreshLayout.setLoading(false);
                        if (currentAction == ACTION_REFRESH) {
                            emptyView.showEmptyView();
                        }
                    }
                } else {
                    // A non-zero code or null data counts as failure. The retry button calls
                    // getList again with the current page and action unchanged.
                    emptyView.showErrorView();
                    Toast("获取数据失败" + response.getMsg());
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
                // Both the refresh and load-more indicators are stopped, since either kind of
                // request may have failed.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                emptyView.showErrorView();
                Toast("获取数据失败" + request.toString());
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
    public void onLoad() {
        // The page is advanced before the request, so getList sends the next page number.
        currentAction = ACTION_LOADMORE;
        currentPage++;
        getList();
    }

    @Override
    public void onRefresh() {
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count the header row. With one header, the first item arrives as
        // position 1 and maps to list index 0, while a tap on the header itself gives -1 and is
        // ignored.
        int headerCount = listView.getHeaderViewsCount();
        position -= headerCount;
        if (position >= 0)
        {
            Intent intent = new Intent(this,PdfActivity.class);
            News news = list.get(position);
            intent.putExtra("id", news.getId());
            intent.putExtra("url",news.getFileUrl());
            startActivity(intent);
        }

    }
}
