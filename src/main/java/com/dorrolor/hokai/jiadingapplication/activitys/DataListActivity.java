/*
 * Shows one folder level of a document tree, taken from the launching intent: extra "list" holds
 * the DataBean items and extra "name" holds the screen title. The items are loaded once in init().
 * Tapping a folder opens another instance of this activity with that folder's children, and
 * tapping a PDF entry opens PdfActivity. The pull-to-refresh and load-more callbacks only set
 * currentAction and currentPage and then end the indicator at once.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.DataSecondAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.DataBean;
import com.dorrolor.hokai.jiadingapplication.bean.DocDir;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库文件夹 下的 列表
 */
public class DataListActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Values stored in currentAction by onRefresh() and onLoad().
     */
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    private List<DataBean> list;
    private int currentAction = ACTION_REFRESH;
    @BindView(R.id.refreshLayout)
    RefreshLayout refreshLayout;

    @BindView(R.id.listView)
    ListView listView;
    private DataSecondAdapter adapter;

    @BindView(R.id.emptyView)
    EmptyView emptyView;

    @BindView(R.id.beforeTitle)
    TextView beforeTitle;

    @BindView(R.id.title)
    TextView title;

    private int currentPage = 1;   //当前页码

    private final int pageCount = 40;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_list);
        unbinder=ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {

        beforeTitle.setText("返回");

        String name= getIntent().getStringExtra("name");
        title.setText(name);
    }

    @OnClick(R.id.back)
    public void OnClick() {
        finish();
    }

    @Override
    public void init() {

        //设置刷新进度的颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        list = new ArrayList<>();
        adapter = new DataSecondAdapter(context, list, R.layout.data_list_item);
        // An empty header view takes list position 0, so onItemClick subtracts 1 to reach the
        // adapter item. On older platform versions a header must be added before setAdapter.
        View view=new View(context);
        listView.addHeaderView(view);
        listView.setAdapter(adapter);

        getList();


    }

    private void getList() {
        // Unchecked cast of the serialized extra. When the extra is missing or empty, the empty
        // view is shown.
        List<DataBean> list_intentextra = (List<DataBean>) getIntent().getSerializableExtra("list");

        if (list_intentextra != null && list_intentextra.size() > 0) {
            // Fills the same list instance the adapter was built with, then notifies the adapter
            // so the rows redraw.
            list.clear();
            list.addAll(list_intentextra);
            adapter.notifyDataSetChanged();
        } else {
            emptyView.showEmptyView();
        }
    }


    @Override
    public void setListener() {

    }

    @Override
    public void onRefresh() {
        // A refresh resets paging to page 1 and stops the spinner right away.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        DataBean dataBean = adapter.getItem(position-1);
        DocDir docDir = dataBean.getDocDir();
        // Only the types "0" and "1" set up an intent. Any other type leaves intent as null and
        // nothing is started.
        String type = docDir.getType();  //0为文件夹，1为pdf
        Intent intent=null;
        if("0".equals(type)){
             intent = new Intent(this, DataListActivity.class);
            // The child list is passed as a Serializable extra, so its runtime type must be
            // serializable.
            intent.putExtra("list", (Serializable) dataBean.getList());
            intent.putExtra("name",docDir.getName());
        }else if("1".equals(type)){
             intent=new Intent(this,PdfActivity.class);
            intent.putExtra("url",docDir.getFileUrl());
            // The PDF's id is its createDate turned into a string.
            intent.putExtra("id",""+docDir.getCreateDate());
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onLoad() {
        // Each load-more moves currentPage forward by one, for example from 1 to 2, and clears the
        // loading state right away.
        currentAction = ACTION_LOADMORE;
        currentPage++;
        refreshLayout.setLoading(false);
    }




}
