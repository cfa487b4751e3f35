/*
 * Shows the detail rows of one social-opinion entry, chosen by the "id", "title" and "societyFlag"
 * extras of the launching intent. onCreate binds the views, findView reads the extras, and init
 * hands an empty list to a TianAdapter before sending a single POST. The callback fills that same
 * list in place and refreshes the adapter, or switches the EmptyView to its empty or error state.
 * The error state offers a retry that repeats the request. There is no paging or pull-to-refresh
 * here.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.TianAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.LvZhiSheQingBean;
import com.dorrolor.hokai.jiadingapplication.bean.LvZhiSheQingData;
import com.dorrolor.hokai.jiadingapplication.bean.TiAnData;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：各类社情民意明细展示
 */

public class LvZhiSheQingDetailActivity extends BaseActivity {


    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    EmptyView emptyView;

    /**
     * Owned by this activity and shared with the adapter, so it is only changed in place with
     * clear and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<TiAnData> list;
    private TianAdapter adapter;
    /**
     * Filled from the "id" extra and sent as socialandpublicId without any check, so it is null if
     * the caller did not supply it.
     */
    private String curId;
    private String societyFlag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lv_zhi_she_qing_detail);
        // Binding has to come before findView, because findView writes to the bound TextViews; the
        // returned Unbinder is kept in the inherited field.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        // init runs last because getList reads curId and societyFlag, which findView sets.
        init();
    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        Intent intent = getIntent();
        String titleStr = intent.getStringExtra("title");
        societyFlag = intent.getStringExtra("societyFlag");
        // A missing or empty flag falls back to "1", so the request always carries a societyFlag
        // value.
        if (TextUtils.isEmpty(societyFlag)) {
            societyFlag = "1";
        }
        curId = intent.getStringExtra("id");
        // Without a title extra the title view keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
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
    public void init() {
        list = new ArrayList<>();
        adapter = new TianAdapter(context, list);
        listView.setAdapter(adapter);
        // The loading state stays up until the callback hides it or replaces it with the empty or
        // error state.
        emptyView.showLoadingView();
        getList();
    }

    @Override
    public void setListener() {

    }

    private void getList() {
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("socialandpublicId", curId);
        params.addFormDataPart("societyFlag", societyFlag);
        OkHttpHelper.getInstance();
        OkHttpHelper.post("socialandpublic/lvzhisheqingminyiDetail?", params, new MyCallback<LvZhiSheQingBean>() {
            @Override
            public void onSuccess(LvZhiSheQingBean bean) {
                // The loading view is hidden on every response before the code is checked, so the
                // rows, the empty view or the error view then takes its place.
                emptyView.hideView();
                LvZhiSheQingData data = bean.getData();
                // Only code 0 with non-null data counts as success; anything else is reported with
                // the server's message.
                if (bean.getCode() == 0 && data != null) {
                    List<TiAnData> listTemp = data.getList();
                    // In this branch the list is left untouched and only the empty view is shown.
                    if (listTemp != null && listTemp.size() > 0) {
                        list.clear();
                        list.addAll(listTemp);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.showEmptyView();
                    }
                } else {
                    showError(bean.getMsg());
                }
            }

            @Override
            public void onError(Request request) {
                // On a transport failure the request's string form is appended to the error toast.
                showError(request.toString());
            }
        });
    }

    /**
     * Each call replaces the retry listener. A retry calls getList with the same id and flag, and
     * does not show the loading view again.
     */
    private void showError(String msg) {
        Toast("获取数据失败" + msg);
        emptyView.showErrorView();
        emptyView.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });
    }
}
