/*
 * Shows the flow records of one proposal in a pull-to-refresh list. onCreate binds the views and
 * reads the process id from the launching intent. init then builds the adapter over a shared list
 * and requests the records. Each successful response with rows replaces the list contents;
 * otherwise the empty view switches to its empty or error state, and the error state offers a
 * retry that repeats the same request. Load-more is turned off, so a single request fetches
 * everything that is shown.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.ProposalFlowListAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.ProposalProcess;
import com.dorrolor.hokai.jiadingapplication.bean.ProposalProcessBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 *  提案流转记录
 */
public class ProposalFlowListActivity extends BaseActivity  implements SwipeRefreshLayout.OnRefreshListener{
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    private List<ProposalProcess> list;
    private ProposalFlowListAdapter adapter;

    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_add)
    TextView tv_btn_add;

    private String curId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal_data_list);
        // Binding must come before findView, because the annotated view fields stay null until
        // then. The unbinder is kept on the base class.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();

    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        // The id extra is read here, before init issues the first request that uses it.
        curId=getIntent().getStringExtra("id");
        title.setText("流转记录");
        // With load-more disabled, only pull-to-refresh triggers another request after the first
        // one.
        refreshLayout.setIsEnableLoadMore(false);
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
    public void setListener() {

    }

    @Override
    public void init() {
        // The adapter keeps this same list instance, so later responses change its contents in
        // place and then notify the adapter, rather than replacing the reference.
        list = new ArrayList<>();
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        refreshLayout.setOnRefreshListener(this);

        adapter = new ProposalFlowListAdapter(this, list, R.layout.item_proposal_flow_list);

        // A blank header view is added here. On older Android versions, header views must be added
        // before setAdapter.
        View view = new View(this);
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        emptyView.showLoadingView();
        getList();
    }

    private int currentAction = ACTION_REFRESH;
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    private void getList() {
        MyParams params = new MyParams();
        // If the id extra was missing, String.valueOf turns the null into the text "null", and
        // that text is what gets sent.
        params.addFormDataPart("processInstanceId", String.valueOf(curId));

        OkHttpHelper.getInstance().postFlow("proposalApiController/getAdviceHistoicFlow?", params, new MyCallback<ProposalProcessBean>() {
            @Override
            public void onSuccess(ProposalProcessBean response) {
                emptyView.hideView();
                refreshLayout.setRefreshing(false);
                List<ProposalProcess> dataList = response.getData();
                // Only code 0 with a non-null list counts as success. Any other result shows the
                // error view together with the server's message.
                if (response.getCode() == 0&& dataList != null) {
                    // A valid but empty list leaves the adapter's previous rows untouched and
                    // switches the empty view to its empty state.
                    if (dataList.size() > 0) {
                        list.clear();
                        list.addAll(dataList);
                        adapter.notifyDataSetChanged();
                        refreshLayout.setLoading(false);
                    } else
                        emptyView.showEmptyView();
                } else {
                    emptyView.showErrorView();
                    Toast("获取数据失败" + response.getMsg());
                    // Retry re-runs getList with the same process id.
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getList();
                        }
                    });
                }
            }

            @Override
            public void onError(Request error) {
                emptyView.showErrorView();
                Toast("获取数据失败" + error.toString());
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
        getList();
    }

}
