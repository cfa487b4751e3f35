/*
 * Shows a paged list of Social items for one section, fetched from the server and optionally
 * filtered by a keyword typed in the search box. onCreate binds the views, reads the title and
 * section id from the launching intent, attaches the keyword watcher, and then calls init, which
 * builds the list and sends the first request. Pull-to-refresh, a new keyword and load-more all go
 * through getList. They use currentAction and currentPage to tell the shared reply handler whether
 * to replace the list or extend it. Tapping a row opens a PDF viewer or a detail screen, depending
 * on the item's type.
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
import com.dorrolor.hokai.jiadingapplication.adapter.SheQingBaseAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.bean.SocialList;
import com.dorrolor.hokai.jiadingapplication.bean.SocialListBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 *         Description:社情列表
 */

public class BaseSheQingListActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.swipeRefreshLayout)
    RefreshLayout refreshLayout;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    @BindView(R.id.filter_edit)
    ClearEditText clearEditText;
    private String id;
    /**
     * The reply handler reads currentAction when the reply arrives, not when the request is sent;
     * ACTION_REFRESH replaces the list and ACTION_LOADMORE appends to it.
     */
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    private int currentAction = ACTION_REFRESH;
    /**
     * This is the 1-based page number sent as pageNo. Refresh and a new keyword reset it to 1, and
     * onLoad increments it.
     */
    private int currentPage = 1;
    /**
     * Number of items requested per page, sent as pageSize.
     */
    private final int pageCount = 40;
    /**
     * Holds the latest text of the search box. It is added as keyword only when non-empty, so
     * after the box is cleared, later requests go out unfiltered.
     */
    private String curS;
    private SheQingBaseAdapter adapter;
    /**
     * The adapter shares this list. It is changed in place and then notifyDataSetChanged is
     * called, so the adapter must keep this same instance.
     */
    private List<Social> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_she_qing_list);
        // Binding must come first because findView writes to title, which stays null until
        // ButterKnife fills the annotated fields.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        // The "id" extra is sent as sectionid on every request, and the "title" extra becomes the
        // header text.
        Intent intent = getIntent();
        String title1 = intent.getStringExtra("title");
        id = intent.getStringExtra("id");
        title.setText(title1);
    }
    @OnClick({R.id.back})
    public void OnClick(View view){
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            default:
                break;
        }

    }
    @Override
    public void setListener() {
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // curS is recorded even for empty text, but only non-empty text starts a request.
                // Clearing the box keeps the shown results until the next refresh or load.
                curS = s.toString();
                if (!TextUtils.isEmpty(s)) {
                    // a new keyword starts again from the first page
                    currentAction = ACTION_REFRESH;
                    currentPage = 1;
                    getList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void init() {
        // The list must exist before the adapter is built on it a few lines below.
        list = new ArrayList<>();
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        adapter = new SheQingBaseAdapter(this, list, R.layout.item_section_list);
        // An empty header row goes above the items, which shifts every click position by one;
        // onItemClick subtracts the header count to compensate. It is added before setAdapter,
        // which older Android versions require for header views.
        View emptyView = new View(this);
        listView.addHeaderView(emptyView);
        listView.setAdapter(adapter);
        // The loading view stays up until the first reply hides it or replaces it with the error
        // view.
        this.emptyView.showLoadingView();
        getList();
    }

    private void getList() {
        // Starts from the shared public params and adds the paging and section fields. For
        // example, after two load-mores with keyword "abc", it posts keyword=abc, pageNo=3, the
        // section id and pageSize=40.
        MyParams params = OkHttpHelper.getPublicParams();
        if(!TextUtils.isEmpty(curS)){
            params.addFormDataPart("keyword", curS);
        }
        params.addFormDataPart("pageNo",String.valueOf(currentPage))
                .addFormDataPart("sectionid", id)
                .addFormDataPart("pageSize", String.valueOf(pageCount));
        OkHttpHelper.getInstance().post("socialandpublic/sheqingminyiluyongList?", params, new MyCallback<SocialListBean>() {
            @Override
            public void onSuccess(SocialListBean socialListBean) {
                // Every reply that reaches onSuccess clears the loading view and stops the pull
                // spinner before the body is checked.
                emptyView.hideView();
                refreshLayout.setRefreshing(false);

                SocialList socialList = socialListBean.getData();
                // A reply counts as valid only when code is 0 and data is non-null. Anything else
                // shows the error view and a toast with the server's msg.
                if (socialListBean.getCode() == 0 && socialList != null) {
                    int mTotalPage = socialList.getTotalPage();
                    List<Social> datas = socialList.getList();
                    // When a page comes back with no items, the empty view is shown; a refresh
                    // empties the list, a load-more keeps the list already loaded.
                    if (datas != null && datas.size() > 0) {
                        switch (currentAction) {
                            case ACTION_REFRESH:
                                list.clear();
                                list.addAll(datas);
                                break;
                            case ACTION_LOADMORE:
                                list.addAll(datas);
                                break;
                        }
                        // Load-more stays on only while pages remain. With totalPage 3, pages 1
                        // and 2 enable it and page 3 turns it off.
                        if (currentPage >= mTotalPage) {
                            refreshLayout.setIsEnableLoadMore(false);
                        } else {
                            refreshLayout.setIsEnableLoadMore(true);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        if (currentAction == ACTION_REFRESH) {
                            list.clear();
                            adapter.notifyDataSetChanged();
                        }
                        BaseSheQingListActivity.this.emptyView.showEmptyView();
                    }
                } else {
                    BaseSheQingListActivity.this.emptyView.showErrorView();
                    Toast("获取数据失败" + socialListBean.getMsg());
                    // Retry reruns getList with the current action and page unchanged, so a failed
                    // load-more asks for that same page again.
                    BaseSheQingListActivity.this.emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getList();
                        }
                    });
                }
            }

            @Override
            public void onError(Request request) {
                // On a network failure the spinner stops and the error view with a retry button is
                // shown; the loaded list itself is not touched.
                refreshLayout.setRefreshing(false);
                BaseSheQingListActivity.this.emptyView.showErrorView();
                Toast("获取数据失败" + request.toString());
                BaseSheQingListActivity.this.emptyView.setRetryBtnListener(new View.OnClickListener() {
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
        // Refresh restarts at page 1 and keeps the current keyword.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header counts as a position. With one header, a tap at position 1 maps to list item
        // 0, and a tap on the header itself gives -1 and is ignored.
        position -= listView.getHeaderViewsCount();
        if (position >= 0) {
            Social detail = list.get(position);
            Intent intent;
            // Type "2" opens PdfActivity with the item's id and fileUrl. Any other type, null
            // included, opens SocialDetailActivity with the whole Social passed as a Serializable,
            // plus title texts and type 2.
            if ("2".equals(detail.getType())) {
                //pdf
                intent = new Intent(BaseSheQingListActivity.this, PdfActivity.class);
                intent.putExtra("id", detail.getId());
                intent.putExtra("url",detail.getFileUrl());
            } else {
                intent = new Intent(context, SocialDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("centerTitle", "详情");
                bundle.putString("beforeTitle", "返回");
                bundle.putSerializable("detail", detail);
                bundle.putInt("type", 2);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    }

    @Override
    public void onLoad() {
        // Moves to the next page before requesting it, so the reply is appended to the current
        // list.
        currentAction = ACTION_LOADMORE;
        currentPage++;
        getList();
    }
}
