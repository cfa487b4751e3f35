/*
 * Loads the people of one contact group for a year and shows them in a sticky-header list grouped
 * by each result's key, with pull-to-refresh and a retry button on failure. The screen title sent
 * by the caller also picks which endpoint and code are requested. getData runs from init, from
 * refresh and from retry. Each successful reply rebuilds the shared list and map in place before
 * the adapter redraws. Tapping a real person opens AllScoreActivity with that user.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.AllZhuanAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.bean.ZhuanBean;
import com.dorrolor.hokai.jiadingapplication.bean.ZhuanModel;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录页面 专委会 和工作人员列表
 */

public class AllZhuanActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "AllZhuanActivity";

    private StickyListHeadersListView listView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View back;
    private TextView tvBack;
    private EmptyView mEmptyView;
    /**
     * Caller's extras, read in init; getData takes contactId, workflag, title and, optionally,
     * year from them.
     */
    private Bundle extras;
    private TextView tvCenter;
    private TextView tvTime;
    /**
     * Flat row list shared with the adapter from init on, so it is cleared and refilled in place
     * rather than replaced.
     */
    private List<UserInfo> list;
    /**
     * Group key mapped to that group's people as returned, with empty groups kept empty.
     */
    private Map<String,List<UserInfo>> maps;
    private AllZhuanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_zhuan);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        tvBack = (TextView) findViewById(R.id.beforeTitle);
        back = findViewById(R.id.back);
        tvTime = (TextView) findViewById(R.id.time);
        tvTime.setVisibility(View.VISIBLE);
        tvCenter = (TextView) findViewById(R.id.title);
        listView = (StickyListHeadersListView) findViewById(R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The loading view stays until the first reply or error replaces it.
        mEmptyView.showLoadingView();

    }

    private void getData() {
        // Relies on a logged-in user, whose id and token go with every request.
        UserInfo currentUser = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("userId", currentUser.getId())
                .add("accessToken", currentUser.getAccessToken())
                .add("id",extras.getString("contactId"))
                .add("workflag",extras.getString("workflag"));
        // A year sent by the caller wins; otherwise the app's current year is used, and keyword is
        // always empty.
        if (extras.getString(getString(R.string.year))!=null){
            builder.add("year", extras.getString(getString(R.string.year)))
                    .add("keyword", "");
        }else{
            builder.add("year", MyApplication.curYear)
                    .add("keyword", "");
        }

        String apiPath = null;
        // The endpoint is chosen by exact title text: both director titles share one path and
        // differ only by code 1 or 0, the staff title uses the section path, and any other title
        // leaves apiPath null.
        if ("专委会主任".equals(extras.getString(getString(R.string.title)))){
            apiPath = "contacts/director/list?";
            builder.add("code","1");
        }else if ("专委会副主任".equals(extras.getString(getString(R.string.title)))){
            apiPath = "contacts/director/list?";
            builder.add("code","0");
        }else if ("政协机关人员".equals(extras.getString(getString(R.string.title)))){
            apiPath  = "contacts/section/list?";
        }
        OkHttpHelper.getInstance();
        OkHttpHelper.post(apiPath, builder, new MyCallback<ZhuanModel>() {
            @Override
            public void onSuccess(final ZhuanModel httpResult) {
                try {
                    // Loading and refresh indicators stop on any reply, whatever its code.
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (httpResult.getCode() == 0) {
                        List<ZhuanBean> data = httpResult.getData();
                        // Cleared in place because the adapter holds this same list.
                        list.clear();
                        maps.clear();
                        if (data != null&&data.size()>0) {
                            // For data [{A, []}, {B, [u1, u2]}] the rows become [placeholder of A,
                            // u1, u2] while maps gets A→[] and B→[u1, u2]; the placeholder's id -1
                            // is what onItemClick skips.
                            for (int i=0;i<data.size();i++){
                                // 空分组用占位人员显示“无”
                                if (data.get(i).getList().size()==0){
                                    list.add(new UserInfo("-1","无",data.get(i).getKey()));
                                }else{
                                    list.addAll(data.get(i).getList());
                                }
                                maps.put(data.get(i).getKey(), data.get(i).getList());
                            }
                            // The adapter gets the groups and the map for its headers, then
                            // redraws from the shared list.
                            adapter.setZhuanBeanList(data);
                            adapter.setMaps(maps);
                            adapter.refresh();
                        }else{
                            mEmptyView.showEmptyView();
                        }
                    } else {
                        // A non-zero code leaves the previous rows in place and shows the server's
                        // message.
                        Toast.makeText(context, httpResult.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }catch (Exception e){
                }
            }

            @Override
            public void onError(Request request) {
                // Retry reruns getData with the same extras.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });

    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        // Extras must be present, since every later read dereferences them.
        extras = getIntent().getExtras();
        tvBack.setText(extras.getString(getString(R.string.beforeTitle)));
        tvCenter.setText(extras.getString(getString(R.string.title)));
        if (extras.getString(getString(R.string.year))!=null){
            tvTime.setText(extras.getString(getString(R.string.year))+"年");
        }else{
            tvTime.setText(MyApplication.curYear+"年");
        }
        // Created before getData runs, because its callback fills them.
        list = new ArrayList<>();
        maps = new HashMap<>();
        adapter = new AllZhuanAdapter(this,list);
        listView.setAdapter(adapter);
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bound check skips positions past the rows, and the -1 check skips the placeholder
        // rows of empty groups.
        if (position < list.size()){
            UserInfo user = list.get(position);
            if ("-1".equals(user.getId())){
                return ;
            }
            Intent intent = new Intent(AllZhuanActivity.this,AllScoreActivity.class);
            Bundle b = new Bundle();
            b.putSerializable(getString(R.string.user),user);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // A pull re-requests everything, and the callback stops the spinner.
        getData();
    }
}
