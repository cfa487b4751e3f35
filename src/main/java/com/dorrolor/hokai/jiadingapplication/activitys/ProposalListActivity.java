/*
 * Lists proposals or news items page by page, with pull-to-refresh, load-more, a year picker and a
 * keyword box. The intent's id extra picks the source. "125" requests proposal pages filtered by
 * year and title, and any other id requests news pages for that section. getList reads the shared
 * paging state (currentPage, currentAction, selectYeras, keyWord) at call time, so each trigger
 * sets that state first and then calls it. A refresh replaces the shared list, and a load-more
 * appends to it.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.ProposalListAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.Proposal;
import com.dorrolor.hokai.jiadingapplication.bean.ProposalBean;
import com.dorrolor.hokai.jiadingapplication.bean.ProposalData;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.lvfq.pickerview.utils.PickerUtil;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 提案列表
 */
public class ProposalListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.listview)
    ListView listView;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    private List<Proposal> list;
    private ProposalListAdapter adapter;

    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.btn_add)
    TextView tv_btn_add;
    @BindView(R.id.filter_edit)
    ClearEditText mClearEditText;
    /**
     * curId and mId both hold the intent's id extra. mId chooses the endpoint, and curId is sent
     * as the news section id.
     */
    private String curId;
    private String mId;
    private boolean isSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal_data_list);
        unbinder = ButterKnife.bind(this);
        // mId is read before init, because init's first getList needs it to choose the endpoint.
        mId=getIntent().getStringExtra("id");
        findView();
        setListener();
        init();

    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        Intent intent = getIntent();
        String titles = intent.getStringExtra("title");
        curId=intent.getStringExtra("id");
        if(!TextUtils.isEmpty(titles))
        title.setText(titles);
        // The add button displays the selected year and opens the year picker.
        tv_btn_add.setVisibility(View.VISIBLE);
        mClearEditText.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.back,R.id.btn_add})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_add:
                // Opens a bottom wheel over years, starting at currentYearsItem. Picking the year
                // already selected does nothing. Any other choice restarts paging at page 1 with a
                // full refresh.
                PickerUtil.alertBottomWheelOption(this, years,
                        new PickerUtil.OnWheelViewClick() {
                            @Override
                            public void onClick(View view, int postion) {
                                String year=years.get(postion);
                                if(!selectYeras.equals(year)) {
                                    selectYeras = years.get(postion);
                                    currentYearsItem = postion;
                                    tv_btn_add.setText(selectYeras);
                                    currentAction=ACTION_REFRESH;
                                    currentPage = 1;
                                    getList();
                                }

                            }
                        }, currentYearsItem);
                break;
        }
    }

    @Override
    public void setListener() {
        // Every text change, including each typed character, restarts at page 1 and sends a new
        // request using the box's current text.
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                emptyView.showLoadingView();
                currentAction = ACTION_REFRESH;
                currentPage = 1;
                getList();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void init() {
        list = new ArrayList<>();
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);

        // The adapter shares this list instance, so the responses' clear and addAll calls are what
        // it displays after notifyDataSetChanged.
        adapter = new ProposalListAdapter(this, list, R.layout.item_proposal_list);

        View view = new View(this);
        listView.addHeaderView(view);
        listView.setAdapter(adapter);
        emptyView.showLoadingView();
        // Builds year labels from 2008 up to the current year. For a current year Y the loop runs
        // Y−2007 times, so Y=2008 gives only "2008年" and each later year adds one entry. The
        // current year comes last, at index Y−2008. j + 2008 is added as a number before "年" is
        // appended.
        years = new ArrayList<>();
        Calendar now = Calendar.getInstance();
        int yeras = now.get(Calendar.YEAR);
        selectYeras = String.valueOf(yeras) + "年";
        int numberOfSize = yeras - 2007;
        for(int j = 0; j < numberOfSize; j++){
            years.add(j + 2008 + "年");
        }
        tv_btn_add.setText(selectYeras);
        // The picker's starting position is the current year's index, which is the last entry.
        currentYearsItem = years.indexOf(selectYeras);
        getList();
    }

    private void getList() {
        // The keyword is read from the box on each call, so retries and load-more requests keep
        // the current filter.
        keyWord = mClearEditText.getText().toString();
        MyParams params = OkHttpHelper.getPublicParams();
        String url ="";
        // Only the proposal branch sends year and title. The news branch sends the section id and
        // ignores both filters.
        if(mId.equals("125")){//提案
            params.addFormDataPart("pageNo", String.valueOf(currentPage))
                    .addFormDataPart("year", selectYeras.replace("年",""))
                    .addFormDataPart("pageSize", String.valueOf(pageCount))
                    .addFormDataPart("title", String.valueOf(keyWord));
            url= "proposalAdvice/list?";

        }else {//新闻
            params.addFormDataPart("pageNo", String.valueOf(currentPage))
                    .addFormDataPart("sectionid", curId)
                    .addFormDataPart("pageSize", String.valueOf(pageCount));
            url= "news/list?";

        }
        OkHttpHelper.getInstance().post(url, params, new MyCallback<ProposalBean>() {

            @Override
            public void onSuccess(ProposalBean response) {
                emptyView.hideView();
                refreshLayout.setRefreshing(false);
                ProposalData proposalData = response.getData();
                // A non-zero code or null data hides the list and shows the error view with the
                // server's message.
                if (response.getCode() == 0 && proposalData != null) {
                    int totalPage = proposalData.getTotalPage();
                    List<Proposal> dataList = proposalData.getList();
                    if (dataList != null&&dataList.size()>0) {

                        // REFRESH replaces the rows, and LOADMORE appends the new page to them.
                        switch (currentAction) {
                            case ACTION_REFRESH:
                                list.clear();
                                list.addAll(dataList);
                                break;
                            case ACTION_LOADMORE:
                                list.addAll(dataList);
                                break;
                        }
                        // Load-more stays enabled only while pages remain. With 3 total pages,
                        // page 3 turns it off, and pages 1 and 2 keep it on.
                        if(currentPage>=totalPage) {
                            refreshLayout.setIsEnableLoadMore(false);
                        }else {
                            refreshLayout.setIsEnableLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                        refreshLayout.setLoading(false);
                        refreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        // A page with no rows hides the whole list, whether that page came from a
                        // refresh or a load-more.
                        refreshLayout.setVisibility(View.GONE);
                        emptyView.showEmptyView();
                    }
                } else {
                    refreshLayout.setVisibility(View.GONE);
                    emptyView.showErrorView();
                    Toast("获取数据失败" + response.getMsg());
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry calls getList with the paging state as it stands, including
                            // any page number already advanced by onLoad.
                            getList();
                        }
                    });
                }
            }

            @Override
            public void onError(Request error) {
                // On transport error the refresh and loading flags are reset, but currentPage
                // keeps its incremented value.
                refreshLayout.setRefreshing(false);
                refreshLayout.setLoading(false);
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
        // A pull resets to page 1 and replaces the list.
        currentAction = ACTION_REFRESH;
        currentPage=1;
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        position = position - listView.getHeaderViewsCount();
        if (position >= 0) {
           startActivity(new Intent(this, PdfActivity.class).putExtra("id", list.get(position).getId()));
        }
    }

    /**
     * A 1-based page index, sent as pageNo.
     */
    private int currentPage = 1;
    /**
     * Number of rows requested per page.
     */
    private final int pageCount = 40;

    @Override
    public void onLoad() {
        currentAction = ACTION_LOADMORE;
        // The page is incremented before the request, so that request asks for the next page.
        currentPage++;
        getList();
    }
    /**
     * The selected year label with its 年 suffix, in the same form as the entries in years. The
     * picker callback compares it with equals.
     */
    private String selectYeras;
    private ArrayList<String> years;
    /**
     * The picker position of selectYeras. It is set in init and again after each new pick.
     */
    private int currentYearsItem = 0;
    private String keyWord = "";
    /**
     * Decides in onSuccess whether a page replaces or extends the list. Each trigger sets it
     * before calling getList.
     */
    private int currentAction = ACTION_REFRESH;
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
}
