/*
 * Hosts a SheQingFragment2 in its container and adds a filter button to the title bar. findView
 * reads the id, title and isVisibilty extras into fields. init runs after findView and passes the
 * id and isVisibilty to a new fragment. The filter button opens SearchSheActivity with an endpoint
 * chosen by whether an id was given.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.fragments.SheQingFragment2;

public class SheQingListActivity extends BaseActivity {
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    private String curId;
    private SheQingFragment2 mContentFragment;
    @BindView(R.id.container)
    FrameLayout container;
    /**
     * Read from the intent with false as the default and passed on to the fragment.
     */
    private boolean isVisibilty;

    /**
     * Bound to btn_add, then relabelled and made visible in findView so it acts as the filter
     * button.
     */
    @BindView(R.id.btn_add)
    TextView tvSearch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_qing_list);
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        Intent intent = getIntent();
        String titles = intent.getStringExtra("title");
        curId = intent.getStringExtra("id");
        isVisibilty = intent.getBooleanExtra("isVisibilty",false);
        tvSearch.setText("筛选");
        tvSearch.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(titles)) {
            title.setText(titles);
        }

    }

    @OnClick({R.id.back, R.id.btn_add})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.btn_add:
                String url = "socialandpublic/list?";
                // With no id, the generic socialandpublic/list endpoint is used. Any non-empty id
                // switches to the sheqingminyiluyongList endpoint, and the id is passed along in
                // both cases.
                if (!TextUtils.isEmpty(curId))
                {
                    url = "socialandpublic/sheqingminyiluyongList?";
                }
                Intent intent = new Intent(context, SearchSheActivity.class);
                intent.putExtra("id",curId);
                intent.putExtra("url",url);
                intent.putExtra("title","根据标签筛选");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void init() {
        FragmentManager fragmentManager = getSupportFragmentManager();

        // After the activity is recreated, the fragment manager restores the earlier fragment into
        // the container. Reusing it here keeps a second copy from being stacked on top.
        mContentFragment = (SheQingFragment2) fragmentManager
                .findFragmentById(R.id.container);
        if (mContentFragment == null) {
            mContentFragment = SheQingFragment2.newInstance(curId, isVisibilty);
            fragmentManager.beginTransaction()
                    .add(R.id.container, mContentFragment)
                    .commit();
        }
    }
}
