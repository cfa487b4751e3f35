/*
 * Shows the user's contact groups from contacts/push/list and lets the user open each one in
 * ContactActivity1, then returns the picked ids to the caller. Picks are read from the public
 * static map values, which init resets to empty; sumbit joins them into one comma-separated string
 * and returns it under the ids key with RESULT_OK. The list loads once in init and again on each
 * pull-to-refresh. The adapter shares the datas list, so rows update by changing datas and then
 * calling notifyDataSetChanged.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.CreateGroupFenZuAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.TuiSongFenZuBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.loader.autohideime.HideIMEUtil;

public class CreateGroupSelectFenZuActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private View back;
    private TextView beforeTitle;
    private TextView title;
    private EmptyView mEmptyView;
    private RefreshLayout swipeRefreshLayout;
    private ListView listView;
    protected List<ContactBean> datas;
    private Button sumbitBtn;
    private String selectGroup;
    private static final String TAG = "SelectFenZuActivity";

    /**
     * Public and static, so it outlives any one instance; each init replaces it with a new empty
     * map, dropping picks from an earlier visit. Keys map to lists of picked ids, and within this
     * class only sumbit reads it.
     */
    public static Map<String, List<String>> values;
    private CreateGroupFenZuAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_select_people);

        HideIMEUtil.wrap(this);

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
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows whenever the screen comes back, for example after ContactActivity1
        // closes; adapter is set by init during onCreate, which always runs before onResume.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectGroup = "";
                // Position i indexes datas directly, and datas is the same list the adapter shows.
                ContactBean bean = datas.get(i);

                bean.getName();
                String id = bean.getId();
                String workflag = bean.getWorkflag();

                // The group's id is passed both as contactId and as index, together with its
                // workflag and the type 104 and titles; the child is started without asking for a
                // result, so nothing returns through onActivityResult here.
                Bundle bundle = new Bundle();
                bundle.putInt(getString(R.string.type), 104);
                bundle.putString(getString(R.string.beforeTitle), "返回");
                bundle.putString(getString(R.string.title), "选择人员");
                bundle.putString(getString(R.string.contactId), id);
                bundle.putString(getString(R.string.workflag), workflag);
                bundle.putString(getString(R.string.index), bean.getId());
                Intent intent = new Intent(context, ContactActivity1.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void init() {
        values = new HashMap<>();
        getIntent().getExtras();

        beforeTitle.setText("返回");
        title.setText("选择人员");
        sumbitBtn.setText("选择");

        datas = new ArrayList<>();
        adapter = new CreateGroupFenZuAdapter(datas, context);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        listView.setAdapter(adapter);

        // 显示正在加载页面
        mEmptyView.showLoadingView();
        getFenZuList();
    }

    /**
     * 获取联系人分组列表
     */
    public void getFenZuList() {
        UserInfo userInfo = AppHelper.getUserInfo(this);

        // Only the first page of up to 50 groups is requested, and no later page is fetched.
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("pageNo", "1")
                .add("pageSize", "50");

        OkHttpHelper.getInstance().post("contacts/push/list?",
                builder,
                new MyCallback<TuiSongFenZuBean>() {
                    @Override
                    public void onError(Request request) {
                        // Stops the refresh spinner as well as showing the error view, because
                        // this method also serves onRefresh.
                        swipeRefreshLayout.setRefreshing(false);
                        mEmptyView.showErrorView();
                    }

                    @Override
                    public void onSuccess(TuiSongFenZuBean ret) {
                        try {
                            swipeRefreshLayout.setRefreshing(false);
                            // The loading view is hidden before the code is checked; a nonzero
                            // code leaves the old rows with only a toast, and null data returns
                            // with the rows unchanged.
                            mEmptyView.hideView();
                            if (ret.getCode() == 0) {
                                TuiSongFenZuBean.TuiSongFenZuList data = ret.getData();

                                if (data == null) {
                                    return;
                                }
                                List<ContactBean> list = data.getList();

                                // Rows are replaced, not appended, so repeated refreshes don't
                                // duplicate groups.
                                datas.clear();

                                if (list != null && list.size() > 0) {
                                    for (ContactBean bean : list) {
                                        // The group whose id is "2" is always left out; for ids 1,
                                        // 2 and 3 the list shows 1 and 3.
                                        if (!"2".equals(bean.getId())) {
                                            datas.add(bean);
                                        }
                                    }
                                } else {
                                    // 显示没有数据页面
                                    mEmptyView.showEmptyView();
                                }

                                adapter.notifyDataSetChanged();
                            } else {
                                Toast(ret.getMsg());
                            }
                        } catch (Exception e) {
                            LogDebug.e(TAG, "onError-->>" + e.toString());
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                sumbit();
                break;
        }
    }

    private void sumbit() {
        // Joins every picked id across all groups, each followed by a comma: {a:[1,2], b:[3]}
        // gives "1,2,3,", with group order following the map's iteration order.
        StringBuffer stringBuffer = new StringBuffer();
        Collection<List<String>> values = CreateGroupSelectFenZuActivity.values.values();
        for (List<String> list : values) {
            for (String s : list) {
                stringBuffer.append(s).append(',');
            }
        }

        // A map with keys but only empty lists still yields an empty buffer and is rejected with
        // the same toast.
        if (values.isEmpty() || TextUtils.isEmpty(stringBuffer)) {
            Toast("您尚未选择人员");
            return;
        }

        Intent data = new Intent();
        data.putExtra(getString(R.string.ids), stringBuffer.toString());
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh only reloads the groups; the picks held in values are kept.
        getFenZuList();
    }
}
