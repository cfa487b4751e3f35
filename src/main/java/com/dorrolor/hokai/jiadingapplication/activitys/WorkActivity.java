/*
 * Lists contacts under sticky group headers and works either as a multi-select picker (type 0) or
 * as a directory. getList chooses the endpoint from the title and contactId extras, then flattens
 * the returned groups into contacts, turning each empty group into one placeholder row. It also
 * builds maps (group key to members) and checkMaps (start row of each group) for WorkAdapter. In
 * picker mode, earlier choices come back from CreateNoticeActivity.values under the index extra,
 * and back runs submit, which stores the chosen ids there and returns the chosen names. Otherwise
 * a tap opens UserInfo2Activity.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.WorkAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.bean.ZhuanBean;
import com.dorrolor.hokai.jiadingapplication.bean.ZhuanModel;
import com.dorrolor.hokai.jiadingapplication.contact.WorkComparator;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkActivity extends  BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG ="WorkActivity" ;
    private StickyListHeadersListView listView0ursele;
    private WorkAdapter adapter;
    private TextView btnAllSlt;
    /**
     * A value of 0 makes the screen a picker with checkboxes and a select-all button; any other
     * value makes rows open the person's details.
     */
    private int type;
    private TextView tvBack, tvCenter;
    private View back;
    private WorkComparator workComparator;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Maps the row index in contacts where each group begins to that group's members.
     */
    private Map<Integer, List<UserInfo>> checkMaps;
    /**
     * Maps each group key to that group's members; an empty group maps to an empty list.
     */
    private Map<String, List<UserInfo>> maps;
    private Bundle extras;
    /**
     * Tracks whether the select-all button is in its cancel state. It is set by the button, and by
     * getList when restored selections cover every real row; single-row toggles never change it.
     */
    boolean isAllSelectod;
    /**
     * This is the flat row list handed to WorkAdapter at construction; it is cleared and refilled
     * in place, never replaced.
     */
    private List<UserInfo> contacts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work);
        findView();
        setListener();
        init();

    }

    @Override
    public void findView() {
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        tvBack = (TextView) findViewById(R.id.beforeTitle);
        back = findViewById(R.id.back);
        btnAllSlt = (TextView) findViewById(R.id.btn_add);
        tvCenter = (TextView) findViewById(R.id.title);
        listView0ursele = (StickyListHeadersListView) findViewById(R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mEmptyView.showLoadingView();
        listView0ursele.setOnItemClickListener(this);
    }

    //从后台获取数据
    private void getList() {
        // Every request carries the signed-in user's id and token plus the contactId and workflag
        // extras.
        UserInfo data = AppHelper.getUserInfo(context);
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add("userId", data.getId())
                .add("accessToken", data.getAccessToken())
                .add("id", extras.getString(getString(R.string.contactId)))
                .add("workflag", extras.getString(getString(R.string.workflag)));
        String url = null;
        // The endpoint depends on the title extra: the two title strings both use the director
        // list, with code 1 for the first and 0 for the second. Otherwise, contactId "6" uses the
        // section list for MyApplication.curYear with an empty keyword and calls
        // adapter.setIsDuty(true). No other case assigns url.
        if ("专委会主任".equals(extras.getString(getString(R.string.title)))) {
            params.add("code", "1");
            url = "contacts/director/list?";
        } else if ("专委会副主任".equals(extras.getString(getString(R.string.title)))) {
            params.add("code", "0");
            url = "contacts/director/list?";
        } else if ("6".equals(extras.getString(getString(R.string.contactId)))) {
            adapter.setIsDuty(true);
            params.add("keyword", "");
            params.add("year", MyApplication.curYear);
            url = "contacts/section/list?";
        }
        OkHttpHelper.getInstance().post(url, params, new MyCallback<ZhuanModel>() {
            @Override
            public void onError(Request request) {
                mEmptyView.showErrorView();
                // Retry repeats the whole request with the same extras.
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getList();
                    }
                });
            }

            @Override
            public void onSuccess(ZhuanModel response) {
                try {
                    mEmptyView.hideView();
                    // The refresh spinner stops on any reply, including a non-zero code, but not
                    // on a network error.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.getCode() == 0) {
                        List<ZhuanBean> zhuanBeanList = response.getData();
                        // All three collections are emptied before refilling, so a pull-to-refresh
                        // replaces the data rather than appending to it.
                        contacts.clear();
                        maps.clear();
                        checkMaps.clear();
                        if (zhuanBeanList != null && zhuanBeanList.size() > 0) {
                            int pos = 0;
                            int posData = 0;
                            // pos becomes the row where group i starts: the previous group's start
                            // plus its row count, where an empty group counts as one placeholder
                            // row. For group sizes 3, 0 and 2 the starts are 0, 3 and 4, and
                            // contacts ends with 3 + 1 + 2 = 6 rows.
                            for (int i = 0; i < zhuanBeanList.size(); i++) {
                                if (i == 0) {
                                    checkMaps.put(0, zhuanBeanList.get(0).getList());
                                } else {
                                    if (zhuanBeanList.get(i - 1).getList().size() == 0) {
                                        pos += 1;
                                    } else {
                                        pos += zhuanBeanList.get(i - 1).getList().size();
                                    }
                                    checkMaps.put(pos, zhuanBeanList.get(i).getList());
                                }

                                // posData counts placeholder rows so the select-all check can
                                // ignore them. A placeholder is built with "-1", the id that
                                // onItemClick and submit skip, and carries the group key.
                                if (zhuanBeanList.get(i).getList().size() == 0) {
                                    posData += 1;
                                    contacts.add(new UserInfo("-1", "无", zhuanBeanList.get(i).getKey()));
                                } else {
                                    contacts.addAll(zhuanBeanList.get(i).getList());
                                }
                                maps.put(zhuanBeanList.get(i).getKey(), zhuanBeanList.get(i).getList());
                            }
                            // Earlier choices for this picker are stored as id lists in the static
                            // CreateNoticeActivity.values map under the index extra.
                            if (CreateNoticeActivity.values != null && CreateNoticeActivity.values.containsKey(extras.getString("index"))) {
                                List<String> checkList = CreateNoticeActivity.values.get(extras.getString("index"));
                                if (checkList != null && checkList.size() > 0) {
                                    for (int i = 0; i < checkList.size(); i++) {

                                        // All rows count as selected when saved ids plus
                                        // placeholders equal the row count: with 5 saved ids, 1
                                        // placeholder and 6 rows, the button reads 取消全选. The test
                                        // gives the same result on each pass of the loop.
                                        if (checkList.size() + posData == contacts.size()) {
                                            isAllSelectod = true;
                                            btnAllSlt.setText("取消全选");
                                        } else {
                                            isAllSelectod = false;
                                            btnAllSlt.setText("全选");
                                        }

                                        String data = checkList.get(i);
                                        // Every row whose id matches is checked, so a person
                                        // listed under two groups is checked in both.
                                        for (UserInfo bean : contacts) {
                                            if (data.equals(bean.getId())) {
                                                bean.setIsCheck(true);
                                            }
                                        }
                                    }
                                }
                            }
                            adapter.setZhuanBeanList(zhuanBeanList);
                            adapter.setMaps(maps);
                            adapter.setCheckMaps(checkMaps);
                            adapter.refresh(isAllSelectod);

                        } else {
                            // An empty or null group list shows the empty view in place of the
                            // loading view hidden above.
                            mEmptyView.showEmptyView();
                        }
                    } else {
                        Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }

            }
        });
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        btnAllSlt.setOnClickListener(this);
    }

    @Override
    public void init() {
        // The extras must be present; title, beforeTitle, type, contactId, workflag and index are
        // all read from them.
        extras = getIntent().getExtras();
        maps = new HashMap<String, List<UserInfo>>();

        checkMaps = new HashMap<>();
        tvBack.setText(extras.getString(getString(R.string.beforeTitle)));
        tvCenter.setText(extras.getString(getString(R.string.title)));
        type = extras.getInt(getString(R.string.type));

        contacts = new ArrayList<>();

        // The adapter must exist before getList runs, since getList may call setIsDuty on it.
        adapter = new WorkAdapter(WorkActivity.this, contacts);
        if (type == 0) {
            adapter.setIsVisity(true);
            btnAllSlt.setVisibility(View.VISIBLE);
            btnAllSlt.setText("全选");

        } else {
            adapter.setIsVisity(false);
            btnAllSlt.setVisibility(View.GONE);
        }
        listView0ursele.setAdapter(adapter);
        workComparator = new WorkComparator();
        getList();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // In picker mode, back returns the selection through submit instead of just
                // closing.
                if (type == 0) {
                    submit();
                } else {
                    finish();
                }
                break;
            case R.id.btn_add:
                // The flag flips on every press, but rows and adapter change only in picker mode;
                // outside it, init hides the button.
                if (!isAllSelectod) {
                    btnAllSlt.setText("取消全选");
                    if (type == 0) {
                        for (UserInfo bean : contacts) {
                            bean.setIsCheck(true);
                        }
                        adapter.refresh(true);
                    }
                    isAllSelectod = true;
                } else {
                    btnAllSlt.setText("全选");
                    if (type == 0) {
                        for (UserInfo bean : contacts) {
                            bean.setIsCheck(false);
                        }
                        adapter.refresh(false);
                    }
                    isAllSelectod = false;
                }
                break;


        }
    }

    //获取选择的数据
    private void submit() {
        Intent intent = new Intent();
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<String>();
        for (UserInfo bean : contacts) {
            // Only checked real rows are returned; select-all also checks placeholders, but their
            // "-1" id filters them out here.
            if (bean.isCheck() && !bean.getId().equals("-1")) {
                ids.add(bean.getId());
                names.add(bean.getName());
            }
        }
        // The saved ids replace any earlier list for this index, so reopening the picker restores
        // exactly this choice.
        if( CreateNoticeActivity.values != null){
            CreateNoticeActivity.values.put(extras.getString(getString(R.string.index)), ids);
        }

        // A value of -1 means the caller sent no pos extra; otherwise the value is echoed back
        // unchanged in the result.
        if (getIntent().getIntExtra(getString(R.string.pos), -1) != -1) {
            intent.putExtra(getString(R.string.pos), getIntent().getIntExtra(getString(R.string.pos), -1));
        }
        // Names go back under "select" in row order.
        intent.putExtra("select", (Serializable) names);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // Positions past the last contact row are ignored, as are placeholder rows.
        if (position < contacts.size()) {
            UserInfo bean = contacts.get(position);
            if (bean.getId().equals("-1")) {
                return;
            }
            if (type == 0) {
                changeCheckBox(bean, view);
            } else {
                // Outside picker mode, a tap opens the person's details, passing the id under the
                // R.string.id key.
                Intent intent = new Intent(context, UserInfo2Activity.class);
                intent.putExtra(getString(R.string.id), bean.getId());
                startActivity(intent);
            }
        }
    }

    /**
     * Toggles the row's own CheckBox, then copies its state to the tapped contact.
     * Other rows with that id are left unchanged.
     */
    private void changeCheckBox(UserInfo bean, View view) {
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.toggle();
        for (UserInfo bean1 : contacts) {
            // Matching by reference rather than by id is what limits the change to the tapped row.
            if (bean1 == bean) {
                if (checkBox.isChecked()) {
                    bean1.setIsCheck(true);
                } else {
                    bean1.setIsCheck(false);
                }
                break;
            }
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the whole fetch: rows are rebuilt from the reply, and checks are
        // reapplied only from ids stored in CreateNoticeActivity.values.
        getList();
    }
}
