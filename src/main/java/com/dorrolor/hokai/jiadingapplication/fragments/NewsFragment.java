/*
 * Shows news as tabs of sections fetched from the server, each tab holding a paged,
 * pull-to-refresh list of that section's items. Loading starts in init with the section request.
 * Filling the tabs selects the first one, and onTabSelected stores its id and calls onRefresh,
 * which asks getList for page 1. onRefresh and onLoad set currentAction and currentPage before
 * getList runs, and its callback reads them to replace or extend the one list the adapter shows. A
 * failure rolls the page back or offers a retry button that starts over through onRefresh.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.NewsDetailActivity3;
import com.dorrolor.hokai.jiadingapplication.adapter.DataListAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.News;
import com.dorrolor.hokai.jiadingapplication.bean.NewsBean;
import com.dorrolor.hokai.jiadingapplication.bean.NewsData;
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

/**
 * @Content 新闻：新闻栏目做成标签，每个栏目的新闻分页显示；点一条打开新闻详情，详情返回 RESULT_OK 时重新加载
 */
public class NewsFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Request code for the detail screen, matched again in onActivityResult.
     */
    public static final int CODE_NEWS = 121;
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    /**
     * Page size sent as pageSize for every news request.
     */
    private final int pageCount = 20;

    private TabLayout tabLayout;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private EmptyView emptyView;
    private DataListAdapter adapter;
    /**
     * The adapter holds this same list, so changes need only notifyDataSetChanged, never a new
     * adapter.
     */
    private final List<News> list = new ArrayList<>();
    /**
     * Set by onRefresh or onLoad; decides whether an arriving page replaces or extends list.
     */
    private int currentAction = ACTION_REFRESH;
    private int currentPage = 1;
    /** 当前栏目 id，栏目还没取到时为 null */
    private String curSectionId;

    /**
     * Inflates and starts loading only the first time; later calls return the kept mView, so the
     * tabs and loaded items stay. A null container gives no view at all.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_news_list, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.news_tab);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);

        adapter = new DataListAdapter(context, list, R.layout.item_section_list);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        tabLayout.addOnTabSelectedListener(this);

        // The loading view stays until a page or an error replaces it.
        emptyView.showLoadingView();
        getSections();
    }

    /** 新闻栏目 */
    private void getSections() {
        MyParams params = OkHttpHelper.getPublicParams();
        // Sections are fetched as a single page of at most 40, so no more than 40 tabs are built.
        params.addFormDataPart("pageNo", "1").addFormDataPart("pageSize", "40");
        OkHttpHelper.getInstance().post("section/list?", params, new MyCallback<TabBean>() {
            @Override
            public void onSuccess(TabBean bean) {
                // onRefresh also lands here while no section is chosen, so the pull-to-refresh
                // spinner must be stopped.
                refreshLayout.setRefreshing(false);
                TabData data = bean.getData();
                if (bean.getCode() == 0 && data != null) {
                    List<TabModel> sections = data.getList();
                    if (sections == null || sections.isEmpty()) {
                        emptyView.showEmptyView();
                        return;
                    }
                    // Tabs are rebuilt from scratch; each tab's tag carries the section id that
                    // onTabSelected reads back.
                    tabLayout.removeAllTabs();
                    for (TabModel section : sections) {
                        // Passing false adds the tab without selecting it, so only the one
                        // selection below triggers a load.
                        tabLayout.addTab(tabLayout.newTab().setText(section.getName()).setTag(section.getId()), false);
                    }
                    // Selecting the first tab fires onTabSelected, which loads page 1 of that
                    // section.
                    tabLayout.getTabAt(0).select();
                } else {
                    Toast("获取新闻栏目失败" + bean.getMsg());
                    showRetry();
                }
            }

            @Override
            public void onError(Request request) {
                refreshLayout.setRefreshing(false);
                Toast("获取新闻栏目失败");
                showRetry();
            }
        });
    }

    /** 当前栏目的第 currentPage 页 */
    private void getList() {
        // Captured at request time so the callback can tell whether the user has switched tabs
        // since.
        final String sectionId = curSectionId;
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage))
                .addFormDataPart("sectionid", sectionId)
                .addFormDataPart("pageSize", String.valueOf(pageCount));
        OkHttpHelper.getInstance().post("news/list?", params, new MyCallback<NewsBean>() {
            @Override
            public void onSuccess(NewsBean bean) {
                // 已切到别的栏目：这一页作废
                if (!sectionId.equals(curSectionId)) {
                    return;
                }
                // Both indicators are cleared, whichever of refresh or load-more started this
                // request.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                NewsData data = bean.getData();
                if (bean.getCode() == 0 && data != null) {
                    emptyView.hideView();
                    List<News> page = data.getList();
                    // currentAction is read when the response arrives; a null page adds nothing
                    // but still leaves a refreshed list cleared.
                    if (currentAction == ACTION_REFRESH) {
                        list.clear();
                    }
                    if (page != null) {
                        list.addAll(page);
                    }
                    // E.g. page 2 of 5 keeps load-more enabled; page 5 of 5 turns it off.
                    refreshLayout.setIsEnableLoadMore(currentPage < data.getTotalPage());
                    adapter.notifyDataSetChanged();
                    // Checked after the adapter update, so an empty first page shows the message
                    // over an empty list.
                    if (list.isEmpty()) {
                        emptyView.showEmptyView("暂无新闻");
                    }
                } else {
                    Toast("获取新闻失败" + bean.getMsg());
                    failed();
                }
            }

            @Override
            public void onError(Request request) {
                if (!sectionId.equals(curSectionId)) {
                    return;
                }
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
                Toast("获取新闻失败");
                failed();
            }
        });
    }

    /** 取失败：加载更多的页号退回，列表为空时显示重新加载 */
    private void failed() {
        // E.g. a failing page 3 puts currentPage back to 2, so the next onLoad asks for page 3
        // again.
        if (currentAction == ACTION_LOADMORE) {
            currentPage--;
        } else if (list.isEmpty()) {
            showRetry();
        }
    }

    /**
     * The retry button goes through onRefresh, which fetches sections again if none is chosen, or
     * else page 1 of the current one.
     */
    private void showRetry() {
        emptyView.showErrorView();
        emptyView.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRefresh();
            }
        });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag is the section id stored when the tab was created in getSections.
        curSectionId = (String) tab.getTag();
        // Cleared at once so the previous section's items are not shown while the new one loads.
        list.clear();
        adapter.notifyDataSetChanged();
        emptyView.showLoadingView();
        onRefresh();
    }

    /**
     * Nothing is reset on unselect, and reselecting the same tab does not reload.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onRefresh() {
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        // Null means the section request never succeeded, so a refresh has to start from the
        // sections.
        if (curSectionId == null) {
            getSections();
        } else {
            getList();
        }
    }

    @Override
    public void onLoad() {
        currentAction = ACTION_LOADMORE;
        // Raised before the request; failed() lowers it again if the request fails.
        currentPage++;
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView positions count header views; e.g. with one header, position 1 is list index 0.
        position -= listView.getHeaderViewsCount();
        // Taps on headers or footers fall outside the list and are ignored.
        if (position < 0 || position >= list.size()) {
            return;
        }
        Intent intent = new Intent(context, NewsDetailActivity3.class);
        // Only the news id is passed, under the key "news".
        intent.putExtra("news", list.get(position).getId());
        // 经由 MainActivity 打开，结果由它转交回来
        getActivity().startActivityForResult(intent, CODE_NEWS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The code is compared with the bare CODE_NEWS because onItemClick issued the request
        // through the activity, not through the fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // 详情里看过（阅读数、点赞有变化）：重新加载当前栏目
        if (requestCode == CODE_NEWS && resultCode == Activity.RESULT_OK && curSectionId != null) {
            onRefresh();
        }
    }
}
