/*
 * Shows a list of TiAnData records fetched from the server for a user and a year, with a back
 * button that closes the screen. onCreate binds the views, then findView copies the intent extras
 * (title, archid, userid, year, url) into fields. init then creates the adapter over a shared list
 * and starts getData. getData posts the query, and its callback either fills that list and
 * refreshes the adapter or puts the EmptyView into its empty or error state, where a retry button
 * calls getData again.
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
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.TiAnData;
import com.dorrolor.hokai.jiadingapplication.bean.TiAnModel;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

//提案界面
public class TiAnActivity extends BaseActivity {


    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.emptyView)
    EmptyView emptyView;

    /**
     * Backing list shared with the adapter. It is changed in place and followed by
     * notifyDataSetChanged, so it must stay the same object that init handed to the adapter.
     */
    private List<TiAnData> list;
    private TianAdapter adapter;

    /**
     * Endpoint path taken from the intent. getData replaces a missing or empty value with a
     * default path, and that default stays in the field for every retry.
     */
    private String url;
    /**
     * title
     */
    private String centerName;

    private String archId;
    /**
     * 年
     */
    private String year;

    /**
     * id
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_an);
        // Binding must come before findView, which writes to the bound beforeTitle and title
        // views.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        // Runs last because getData reads the fields that findView filled from the intent.
        init();

    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        Intent intent = getIntent();
        centerName = intent.getStringExtra("title");
        archId = intent.getStringExtra("archid");
        id = intent.getStringExtra("userid");
        year = intent.getStringExtra("year");
        url = intent.getStringExtra("url");
        title.setText(centerName);


    }

    @Override
    public void setListener() {

    }

    @OnClick(R.id.back)
    public void Click() {
        finish();
    }

    @Override
    public void init() {
        list = new ArrayList<>();
        adapter = new TianAdapter(this, list);
        listView.setAdapter(adapter);
        // The loading view stays up until the request callback hides it or replaces it with the
        // empty or error view.
        emptyView.showLoadingView();
        getData();
    }

    private void getData() {
        if (TextUtils.isEmpty(url)) {
            url = "socialandpublicpoint/getByUserid?";
        }
        final UserInfo userInfo = AppHelper.getUserInfo(this);
        MyParams myParams = OkHttpHelper.getPublicParams();
        // The year extra is sent as given, even when the intent did not carry it.
        myParams.addFormDataPart("year", year);
        // Example: opened with userid extra "12", touserid is sent as 12; opened without it, the
        // logged-in user's id from AppHelper is sent instead.
        String ID = "";
        if (!TextUtils.isEmpty(id)) {
            ID = id;
        } else {
            ID = userInfo.getId();
        }
        myParams.addFormDataPart("touserid", ID);
        // archiveId is added only when the archid extra is non-empty; otherwise the parameter is
        // left out entirely.
        if (!TextUtils.isEmpty(archId))
            myParams.addFormDataPart("archiveId", archId);
        OkHttpHelper.getInstance().post(url, myParams, new MyCallback<TiAnModel>() {
            @Override
            public void onError(Request request) {
                Toast("获取数据失败" + request.toString());
                emptyView.showErrorView();
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }

            @Override
            public void onSuccess(TiAnModel data) {
                // Hidden first on every success, so the branches below can show the empty or error
                // view again.
                emptyView.hideView();
                if (data.getCode() == 0) {
                    List<TiAnData> data1 = data.getData();
                    // A null or empty data list shows the empty view and leaves any rows already
                    // in the list unchanged.
                    if (data1 != null && data1.size() > 0) {
                        list.clear();
                        list.addAll(data1);
                        adapter.notifyDataSetChanged();
                    } else {
                        emptyView.showEmptyView();
                    }
                } else {
                    Toast("获取数据失败" + data.getMsg());
                    emptyView.showErrorView();
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getData();
                        }
                    });
                }

            }
        });


    }
}
