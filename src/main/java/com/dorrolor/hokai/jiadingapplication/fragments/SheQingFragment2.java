/*
 * Shows a paged, pull-to-refresh list of Social items, fetched by POST from one of two endpoints
 * chosen by whether param1 is set. getDate sends pageNo and pageSize, plus a keyword and sectionid
 * when they are non-empty. Its callback either replaces the shared list (refresh) or appends to it
 * (load more), and keeps a null at the end as the footer row. currentAction, currentPage, isload
 * and ismore are shared by the scroll listener, the text watcher, onRefresh and the callback, so
 * every caller sets the action and page before calling getDate. A "refresh" broadcast and items
 * returned from the create screen also change the list.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.CreateSheActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SocialDetailActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.SocialAdapter2;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.News;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.bean.SocialList;
import com.dorrolor.hokai.jiadingapplication.bean.SocialListBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 社情民意  模块  的Fragment
 */
public class SheQingFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, SocialAdapter2.MyItemClickListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    /**
     * Sent as pageSize, so each request asks for 40 items.
     */
    private final int pageCount = 40;
    /**
     * One-based page number sent as pageNo and compared with totalPage to decide whether more
     * pages remain.
     */
    private int currentPage = 1;
    /**
     * The callback reads this when the response arrives, not when the request is sent, so the
     * caller must set it before calling getDate.
     */
    private int currentAction = ACTION_REFRESH;
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private List<News> newsList;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private FloatingActionButton fab;
    private SocialAdapter2 adapter;
    private List<Social> list;
    private RelativeLayout main;
    private EmptyView emptyView;
    private ClearEditText clearEditText;
    private String mParam1;
    private boolean mParam2;
    //获取到的总页数
    private int totalPage;
    private boolean isRun;
    /**
     * Set true by the scroll listener before a load-more request and cleared in both callbacks;
     * while it is true, further bottom-of-list scrolls are ignored.
     */
    private boolean isload;
    /**
     * True when the last successful page was not totalPage; only then does scrolling to the bottom
     * request the next page.
     */
    private boolean ismore;
    /**
     * Last non-empty filter text, reused by onRefresh and load more so later pages keep the same
     * keyword.
     */
    private String curS;
    /**
     * Relative endpoint chosen in init from mParam1.
     */
    private String cururl;
    private int CODE_CREATE = 100;
    private MyBroast broast;
    private int CODE_NOTICE_DETAIL = 101;
    /**
     * Role value read from AppHelper; a value of 1 hides the create button and selects the generic
     * empty message.
     */
    private int curRose;

    public SheQingFragment2() {
    }

    /**
     * A non-empty param1 switches to the filterable endpoint and is also sent as sectionid; param2
     * goes to adapter.setVisivilty.
     */
    public static SheQingFragment2 newInstance(String param1, boolean param2) {
        SheQingFragment2 fragment = new SheQingFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putBoolean(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getBoolean(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container nothing is inflated and the fragment has no view.
        if (container == null) {
            return null;
        }
        // The view is cached, so init, and with it the receiver registration and first request,
        // runs only when mView is first inflated.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_she_qing2, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        clearEditText = ((ClearEditText) view.findViewById(R.id.filter_edit));
        if (!TextUtils.isEmpty(mParam1)) {
            //社情民意入口
            cururl = "socialandpublic/sheqingminyiluyongList?";
            //社情民意便民条有一个过滤的功能
            clearEditText.setVisibility(View.VISIBLE);
        } else {
            //社情民意民意模块
            cururl = "socialandpublic/list?";
            clearEditText.setVisibility(View.GONE);
        }
        recyclerView = ((RecyclerView) view.findViewById(R.id.recyclerview));
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        main = (RelativeLayout) view.findViewById(R.id.main_content);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        curRose = AppHelper.getCurRosr(context);
        // In role 1 or section mode the button is removed from the layout; otherwise it opens
        // CreateSheActivity with CODE_CREATE, whose result onActivityResult inserts at the top.
        if (curRose == 1 || !TextUtils.isEmpty(mParam1)) {
            fab.setVisibility(View.GONE);
            main.removeView(fab);
        } else {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context,CreateSheActivity.class);
                    startActivityForResult(intent,CODE_CREATE);
                }
            });
        }
        refreshLayout.setOnRefreshListener(this);
        list = new ArrayList<>();
        // mColumnCount stays 1, so the linear manager is used; the scroll listener casts to
        // LinearLayoutManager, which GridLayoutManager also extends.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        // The adapter is given this same list, so every later change to list is followed by
        // notifyDataSetChanged.
        adapter = new SocialAdapter2(context, list);
        adapter.setVisivilty(mParam2);
        adapter.setCurRose(curRose);
        adapter.setOnItemClickListener(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is ignored, so clearing the box does not reload and curS keeps the
                // previous keyword.
                if (!TextUtils.isEmpty(s)) {
                    curS = s.toString();
                    // a new keyword starts again from the first page
                    currentAction = ACTION_REFRESH;
                    currentPage = 1;
                    // Each non-empty change sends its own page-1 request.
                    getDate(curS);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        recyclerView.addOnScrollListener(mOnScrollListener);
        recyclerView.setAdapter(adapter);
        broast = new MyBroast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh");
        // Registered on the fragment's context and unregistered in onDetach.
        context.registerReceiver(broast,filter);
        emptyView.showLoadingView();
        // The first load sends no keyword, because getDate skips empty keywords.
        getDate("");
    }

    /**
     * Builds form params from the shared page state; for example, page 2 with keyword "a" in
     * section mode sends keyword=a, sectionid=param1, pageNo=2, pageSize=40.
     */
    private void getDate(final String keyword) {
        final MyParams params = OkHttpHelper.getPublicParams();
        if (!TextUtils.isEmpty(keyword)) {
            params.addFormDataPart("keyword", keyword);
        }
        if (!TextUtils.isEmpty(mParam1)) {
            params.addFormDataPart("sectionid", mParam1);
        }
        Log.e("zmm", "社情民意--->" + mParam1 + "cururl--->" + cururl);
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        OkHttpHelper.getInstance().post(cururl, params, new MyCallback<SocialListBean>() {
            @Override
            public void onError(Request request) {
                // Cleared here as well, so a later scroll can request again after a failure.
                isload = false;
                Toast.makeText(context, "获取列表失败2131558486", Toast.LENGTH_SHORT).show();
                emptyView.showErrorView();
                // Retry resends with the same keyword and whatever page and action are current
                // then.
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDate(keyword);
                    }
                });
            }

            @Override
            public void onSuccess(SocialListBean newsListBean) {
                isload = false;
                //有结果隐藏EmptyView
                emptyView.hideView();
                LogUtil.e("zmm", "获取的列表-->" + newsListBean);
                // Only code 0 with non-null data fills the list; other codes and null data show
                // the server message and the retry view.
                if (newsListBean.getCode() == 0) {
                    SocialList socialList = newsListBean.getData();
                    if (socialList != null) {
                        List<Social> beforeList = socialList.getList();
                        // Refreshed on every successful response, so later loads compare against
                        // the latest total.
                        totalPage = socialList.getTotalPage();
                        //根据情况进行处理
                        switch (currentAction) {
                            case ACTION_REFRESH:
                                //刷新的话,先清空之前的数据
                                list.clear();
                                if (beforeList != null && beforeList.size() > 0) {
                                    for (int i = 0; i < beforeList.size(); i++) {
                                        list.add(beforeList.get(i));
                                    }
                                    //末尾添加一个null作为底部item
                                        if (currentPage == totalPage) {
                                            list.add(null);
                                            ismore = false;
                                            adapter.setText("没有更多了");
                                        } else {
                                            ismore = true;
                                            list.add(null);
                                        }
                                } else {
                                    //暂无数据
                                    if (curRose == 1 || !TextUtils.isEmpty(mParam1)) {
                                        emptyView.showEmptyView();
                                    } else {
                                        emptyView.showEmptyView("您还未提交任何社情民意");
                                    }

                                }
                                adapter.notifyDataSetChanged();
                                break;
                            case ACTION_LOADMORE:
                                if (beforeList != null && beforeList.size() > 0) {
                                    //删除掉list末尾null的item,再添加新获取的数据
                                    list.remove(list.size() - 1);
                                    for (int i = 0; i < beforeList.size(); i++) {
                                        list.add(beforeList.get(i));
                                    }
                                    //末尾添加一个null作为底部item

                                        if (currentPage == totalPage) {
                                            list.add(null);
                                            ismore = false;
                                            adapter.setText("没有更多了");
                                        } else {
                                            ismore = true;
                                            list.add(null);
                                        }
                                    isload = false;
                                } else {
                                    // An empty page leaves the list and ismore unchanged; isload
                                    // was already cleared at the top of onSuccess.
                                    Log.e("zmm", "没有更多社情民意了--->");
                                }
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        Toast.makeText(context, "获取列表失败" + newsListBean.getMsg(), Toast.LENGTH_SHORT).show();
                        emptyView.showErrorView();
                        emptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getDate(keyword);
                            }
                        });
                    }
                } else {
                    Toast.makeText(context, "获取列表失败" + newsListBean.getMsg(), Toast.LENGTH_SHORT).show();
                    emptyView.showErrorView();
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getDate(keyword);
                        }
                    });
                }
            }
        });

    }

    public void onButtonPressed(Social social) {
        if (mListener != null) {
            mListener.onFragmentInteraction(social);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        if (broast != null) {
            context.unregisterReceiver(broast);
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after one second whether or not the response has arrived.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 1000);
        // Restarts from page 1 with the last keyword; the callback then clears and refills the
        // list.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getDate(curS);
    }

    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //boolean b 是否还能向下滚动（滚动到底之后会发生回弹效果，此时返回false）.
            boolean b = recyclerView.canScrollVertically(1);
            // canScrollVertically(1) is false only when the list cannot move further down.
            if (!b) {  //也就是拉到底部了。 dy >0 的时候代表向上滑动了。
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = manager.getItemCount();
                int lastvisitPos = manager.findLastVisibleItemPosition();
                // Loads when the last visible position is within the last five items during a
                // downward scroll; with 41 items (40 plus footer), position 36 or later qualifies.
                if (lastvisitPos >= totalItemCount - 5 && dy > 0) {
                    if (isload) {
                        Log.e("zmm", "ignore manually update!");
                    } else {
                        if (ismore) {
                            currentAction = ACTION_LOADMORE;
                            // The page is advanced before the request, and isload blocks repeats
                            // until a callback clears it.
                            currentPage += 1;
                            isload = true;
                            getDate(curS);
                        } else {
                            LogUtil.e("zmm", "社情民意-->没有了");
                        }

                    }
                }
            }
        }
    };

    @Override
    public void onItemClick(View view, int position) {
        LogUtil.e("zmm","点击的是--》" + position);
        Intent intent = new Intent(context, SocialDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("centerTitle", "详情");
        bundle.putString("beforeTitle", "返回");
        // The position indexes the same list the adapter shows, so the clicked Social is passed
        // whole as a Serializable extra.
        bundle.putSerializable("detail", list.get(position));
        //标记从哪里来的
        bundle.putInt("type",2);
        intent.putExtras(bundle);
        startActivityForResult(intent, CODE_NOTICE_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the create screen are handled; detail results fall through.
        if (resultCode == Activity.RESULT_OK && requestCode == CODE_CREATE) {
            if (data != null) {
                Social social = (Social) data.getSerializableExtra("data");
                if (social != null) {

                    // Either way the new item ends up first; the empty view is hidden only when
                    // the list was empty.
                    if (list.size() == 0) {
                        emptyView.hideView();
                        list.add(social);
                    } else {
                        list.add(0, social);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * A host Activity implementing this is stored in onAttach and receives items through
     * onButtonPressed.
     */
    public interface OnListFragmentInteractionListener {
        void onFragmentInteraction(Social item);
    }

    //接收refresh广播,刷新列表
    private class MyBroast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "refresh" action registered in init triggers a reload.
            if ("refresh".equals(intent.getAction())) {
                autoRefresh();
            }
        }
    }

    /**
     * Stops any running spinner, then reloads page 1 through onRefresh.
     */
    public void autoRefresh(){
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        onRefresh();
    }
}
