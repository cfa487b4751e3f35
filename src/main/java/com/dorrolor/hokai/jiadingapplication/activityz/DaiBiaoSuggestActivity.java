/*
 * Shows a paged list of suggestions for the archive whose id arrives in the launching intent,
 * fetched 40 items per page from advice/list. init creates the list and adapter and issues the
 * first request. Pull-to-refresh resets to page 1 and pull-up load-more advances the page; both
 * set currentAction, which the single response handler reads to decide between replacing and
 * appending rows. A page shorter than pageCount turns load-more off, while a full page turns it
 * on. An EmptyView covers the list while loading, when the first page is empty, and on a failed
 * request with nothing shown, where it offers a retry.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;
import com.dorrolor.hokai.jiadingapplication.adapterz.DaiBiaoSuggestAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.beanz.DaiBiaoSuggest;
import com.dorrolor.hokai.jiadingapplication.beanz.DaiBiaoSuggestListBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class DaiBiaoSuggestActivity extends BaseActivity implements View.OnClickListener
        , RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "QuRenDaiMeetingActivity";
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private ListView listView;
    private DaiBiaoSuggestAdapter adapter;
    private List<DaiBiaoSuggest> datas;
    private RefreshLayout swipeRefreshLayout;
    //当前页
    private int currentPage = 1;
    //每页总数
    private final int pageCount = 40;
    //刷新标志
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    /**
     * Set by onRefresh and onLoad before each request, and read in the response handler to choose
     * between replacing and appending rows.
     */
    private int currentAction = ACTION_REFRESH;
    private EmptyView mEmptyView;
    /**
     * Held from init because every request reads the archive id from it, so getNoticeList must not
     * run before init.
     */
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        listView.setDividerHeight(2);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);

    }

    @Override
    public void init() {
        intent = getIntent();
        beforeTitle.setText("个人履职");
        title.setText(intent.getStringExtra(getString(R.string.name)));
        datas = new ArrayList<>();
        // datas is the list handed to the adapter and the one item clicks index into. Every change
        // made to it below is followed by notifyDataSetChanged.
        adapter = new DaiBiaoSuggestAdapter(datas,context);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DaiBiaoSuggest suggest = datas.get(position);
                Intent intent = new Intent(context,SuggestDetailActivity.class);
                // putExtra with an object compiles only because DaiBiaoSuggest is Serializable or
                // Parcelable.
                intent.putExtra(getString(R.string.data),suggest);
                startActivity(intent);
            }
        });
        // The loading view stays until the first reply hides it in onSuccess, or until an error
        // replaces it with the error view, since datas is still empty then.
        mEmptyView.showLoadingView();

        getNoticeList();
    }


    @Override
    public void onClick(View v) {
            switch (v.getId()){
                case R.id.back:
                    finish();
                    break;
            }
    }

    @Override
    public void onRefresh() {
        currentAction=ACTION_REFRESH;
        // Refresh restarts from page 1, and the handler clears datas before adding the new rows.
        currentPage=1;
        getNoticeList();
    }

    @Override
    public void onLoad() {
        currentAction=ACTION_LOADMORE;
        // The page number is advanced before the request. With two full pages already shown, the
        // next load-more asks for pageNo 3.
        currentPage++;
        getNoticeList();
    }


    /**
     * 获取建议列表
     */
    private void getNoticeList() {
        UserInfo userInfo = AppHelper.getUserInfo(context);
        // Paging is done on the server: pageNo is currentPage and pageSize is fixed at 40, so page
        // 3 covers items 81 to 120.
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("pageNo", String.valueOf(currentPage))
                .add("pageSize", String.valueOf(pageCount))
                .add("archiveId", intent.getStringExtra(getString(R.string.id)));
        OkHttpHelper.getInstance().post("advice/list?", params, new MyCallback<DaiBiaoSuggestListBean>() {

            @Override
            public void onSuccess(DaiBiaoSuggestListBean response) {
                try {
                    // Both indicators are stopped on every reply, before the code is checked, so
                    // neither spinner stays running after a server-side failure.
                    swipeRefreshLayout.setRefreshing(false);
                    swipeRefreshLayout.setLoading(false);
                    mEmptyView.hideView();
                    if (response.getCode() == 0) {
                        DaiBiaoSuggestListBean.DaiBiaoSuggestList data = response.getData();
                        // A code-0 reply without data leaves the list and rows as they were; the
                        // loading view was already hidden above.
                        if (data == null) return;
                        List<DaiBiaoSuggest> list = data.getList();
                        // An empty page on refresh clears the list and shows the empty view; on
                        // load-more it only turns load-more off.
                        if (list == null || list.size() <= 0) {
                            if (currentAction == ACTION_REFRESH) {
                                datas.clear();
                                adapter.notifyDataSetChanged();
                                mEmptyView.showEmptyView();
                            } else {
                                swipeRefreshLayout.setIsEnableLoadMore(false);
                            }
                            return;
                        }
                        //刷新
                        if (currentAction == ACTION_REFRESH) {
                            datas.clear();
                            if (list != null && list.size() > 0) {
                                datas.addAll(list);
                                // For example, 25 rows on refresh fill the list and turn load-more
                                // off. Exactly 40 rows keep it on, and if the next page then comes
                                // back empty, the branch above turns it off.
                                if (list.size() < pageCount) {
                                    //把多余的数据显示出来，而且隐藏上拉加载
                                    swipeRefreshLayout.setIsEnableLoadMore(false);
                                } else {
                                    swipeRefreshLayout.setIsEnableLoadMore(true);
                                }
                            } else {
                                mEmptyView.showEmptyView();
                            }
                            adapter.notifyDataSetChanged();
                        } else if (currentAction == ACTION_LOADMORE) {//加载
                            swipeRefreshLayout.setLoading(false);
                            if (list != null && list.size() > 0) {
                                // Load-more appends after the existing rows. With 40 shown and a
                                // 12-row page, the list grows to 52 and load-more is switched off.
                                datas.addAll(list);
                                if (list.size() < pageCount) {
                                    swipeRefreshLayout.setIsEnableLoadMore(false);
                                } else {
                                    swipeRefreshLayout.setIsEnableLoadMore(true);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // A non-zero code only shows the server message; rows already on screen
                        // are kept.
                        Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Request request) {
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                // When rows are already on screen, a failed request leaves them visible and shows
                // nothing else.
                if (!datas.isEmpty()) {
                    return;
                }
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry repeats the request with the current page and action unchanged.
                        mEmptyView.showLoadingView();
                        getNoticeList();
                    }
                });
            }
        });
    }
}
