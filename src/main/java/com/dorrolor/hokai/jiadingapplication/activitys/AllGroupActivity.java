/*
 * Shows the discussion groups the caller passes in and opens the members of the one tapped.
 * onCreate runs findView, setListener and init in that order, so the views exist before listeners
 * are attached and before init fills groups and binds the adapter. groups is the one list shared
 * by the adapter and onItemClick, so a tapped position maps straight to its GroupBean. A tap packs
 * the group's name and id, both titles and type 106 into a bundle for ContactActivity1.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.QunZuAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有代表小组讨论群：列出调用方放在 R.string.data 里的讨论群，点一个群进入其成员（ContactActivity1，type 106）。
 */
public class AllGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "AllGroupActivity";
    /**
     * ContactActivity1 的“获取群成员”模式
     */
    private static final int TYPE_GET_CONTACT = 106;
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private ListView listView;
    private EmptyView mEmptyView;
    /**
     * Filled once in init from the intent; the adapter is given this same list, so positions in
     * onItemClick match the rows on screen.
     */
    private List<GroupBean> groups = new ArrayList<>();
    private QunZuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_group);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        listView = (ListView) findViewById(R.id.list);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("通讯录");
        title.setText("所有讨论群");
        // A missing extra leaves groups empty, and the empty view is then shown instead of a blank
        // list.
        List<GroupBean> data = (List<GroupBean>) getIntent().getSerializableExtra(getString(R.string.data));
        if (data != null) {
            groups.addAll(data);
        }
        // type_single_group labels each row's amount as people ("N人").
        adapter = new QunZuAdapter(groups, context, QunZuAdapter.type_single_group);
        listView.setAdapter(adapter);
        if (groups.size() == 0) {
            mEmptyView.showEmptyView();
        } else {
            mEmptyView.hideView();
        }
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
        // No header views are added in this class, so the list position indexes groups directly.
        GroupBean groupBean = groups.get(position);
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.groupName), groupBean.getName());
        bundle.putString(getString(R.string.groupId), groupBean.getId());
        // The group name becomes the next screen's title and 所有讨论群 its back label.
        bundle.putString(getString(R.string.beforeTitle), "所有讨论群");
        bundle.putString(getString(R.string.title), groupBean.getName());
        bundle.putInt(getString(R.string.type), TYPE_GET_CONTACT);
        Intent intent = new Intent(context, ContactActivity1.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
