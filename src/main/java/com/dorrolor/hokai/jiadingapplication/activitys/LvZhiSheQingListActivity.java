/*
 * Shows a paged list of social-opinion entries, filtered by the "touserid", "year" and
 * "societyFlag" extras. Pulling down calls onRefresh, which resets to page 1 and replaces the
 * rows. Reaching the bottom calls onLoad, which advances the page and appends. Both set
 * currentAction and currentPage before calling getList, and the response callback reads those
 * fields to decide whether to replace or append and whether more pages remain. Tapping a row opens
 * LvZhiSheQingDetailActivity with that row's id and the same societyFlag.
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
import com.dorrolor.hokai.jiadingapplication.adapter.LvZhiSheQingAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.bean.SocialList;
import com.dorrolor.hokai.jiadingapplication.bean.SocialListBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：绿植列表认领的社情民意列表
 */

public class LvZhiSheQingListActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.swipeRefreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    EmptyView emptyView;

    /**
     * Shared with the adapter and only changed in place, so that notifyDataSetChanged reflects the
     * new contents.
     */
    private List<Social> list;
    private LvZhiSheQingAdapter adapter;

    //当前的页面操作类型 ：刷新
    private static final int ACTION_REFRESH = 0;
    //上拉加载更多
    private static final int ACTION_LOADMORE = 1;
    //记录当前的操作类型
    private int currentAction = ACTION_REFRESH;
    /**
     * Starts at 1 and is sent as pageNo. The callback compares it with the server's totalPage to
     * switch load-more on or off.
     */
    private int currentPage = 1;
    /**
     * Rows per page, sent as pageSize.
     */
    private final int pageCount = 40;

    /**
     * Passed straight through as touserId, like year below, with no default if the extra is
     * missing.
     */
    private String touserid;
    private String year;
    private String societyFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lv_zhi_she_qing_list);
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        Intent intent = getIntent();
        String titleStr = intent.getStringExtra("title");
        touserid = intent.getStringExtra("touserid");
        societyFlag = intent.getStringExtra("societyFlag");
        // A missing flag defaults to "1". The same value is later forwarded to the detail screen.
        if (TextUtils.isEmpty(societyFlag)) {
            societyFlag = "1";
        }
        year = intent.getStringExtra("year");
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
    }

    @OnClick({R.id.back})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void init() {
        list = new ArrayList<>();
        //改变下拉刷新时出现的小球的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The custom RefreshLayout reports bottom-of-list loads through onLoad and pull-down
        // gestures through onRefresh.
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new LvZhiSheQingAdapter(context, list, R.layout.item_lv_zhi_she_qing);
        // The blank header view shifts every adapter row down by one list position, which
        // onItemClick undoes. It is added before setAdapter.
        View headerView = new View(context);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // The loading state covers the first request; later refresh and load-more requests rely on
        // the swipe spinner instead.
        emptyView.showLoadingView();
        getList();
    }

    @Override
    public void setListener() {

    }

    /**
     * The request sends touserId, year, societyFlag and the page (currentPage, pageCount).
     */
    private void getList() {
        MyParams params = OkHttpHelper.getPublicParams();
        // For example, the second load-more sends pageNo 3 with pageSize 40.
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        params.addFormDataPart("touserId", touserid);
        params.addFormDataPart("year", year);
        params.addFormDataPart("societyFlag", societyFlag);
        OkHttpHelper.getInstance();
        OkHttpHelper.post("socialandpublic/lvzhisheqingminyiList?", params, new MyCallback<SocialListBean>() {
            @Override
            public void onSuccess(SocialListBean bean) {
                emptyView.hideView();
                // The spinner is stopped on every response, and also in onError, so a pull-down
                // never stays stuck spinning.
                refreshLayout.setRefreshing(false);
                SocialList data = bean.getData();
                if (bean.getCode() == 0 && data != null) {
                    List<Social> listTemp = data.getList();
                    int totalPage = data.getTotalPage();
                    if (listTemp != null && listTemp.size() > 0) {
                        // A refresh drops the old rows and an append keeps them. For example, a
                        // full first page of 40 rows followed by a second page of 15 leaves 55
                        // rows.
                        switch (currentAction) {
                            case ACTION_REFRESH:
                                list.clear();
                                list.addAll(listTemp);
                                break;
                            case ACTION_LOADMORE:
                                list.addAll(listTemp);
                                break;
                        }
                        // If totalPage is 3, pages 1 and 2 keep load-more enabled and page 3 turns
                        // it off. A totalPage of 0 or 1 disables it after the first page.
                        if (currentPage >= totalPage) {
                            refreshLayout.setIsEnableLoadMore(false);
                        } else {
                            refreshLayout.setIsEnableLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        // In this branch the list is not changed and currentPage keeps whatever
                        // value onLoad gave it.
                        emptyView.showEmptyView();
                    }
                } else {
                    showError(bean.getMsg());
                }
            }

            @Override
            public void onError(Request request) {
                refreshLayout.setRefreshing(false);
                showError(request.toString());
            }
        });
    }

    /**
     * A retry reuses the current action and page, so a failed load-more requests the same page
     * again and a failed refresh requests page 1 again.
     */
    private void showError(String msg) {
        Toast("获取社情民意列表失败" + msg);
        emptyView.showErrorView();
        emptyView.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting the page and action before the request makes the callback replace the list
        // with page 1.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header count maps the tapped position to a list index. The first row
        // arrives as 1 and becomes 0, while the header itself becomes -1 and is ignored.
        position = position - listView.getHeaderViewsCount();
        if (position >= 0) {
            Social info = list.get(position);
            Intent intent = new Intent(context, LvZhiSheQingDetailActivity.class);
            intent.putExtra("title", "社情民意明细");
            // The row's id travels as the "id" extra, which the detail screen sends as
            // socialandpublicId.
            intent.putExtra("id", info.getId());
            intent.putExtra("societyFlag", societyFlag);
            startActivity(intent);
        }
    }

    @Override
    public void onLoad() {
        currentAction = ACTION_LOADMORE;
        // The page is advanced before the request, so the callback compares the newly requested
        // page with totalPage.
        currentPage++;
        getList();
    }
}
