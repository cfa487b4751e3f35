/*
 * Fetches a committee's contacts, grouped by key, and shows them in a sticky-header list with a
 * letter side bar, a total-count footer and pull-to-refresh. The intent's type picks the mode. In
 * type 0 the rows are checkable and a select-all button is shown; back then stores the checked ids
 * in CreateNoticeActivity.values and returns RESULT_OK with the "pos" extra. In other types a tap
 * opens a detail screen, AllScoreActivity when isshow is set and UserInfo2Activity otherwise.
 * getDataFromService rebuilds the contacts, maps and checkMaps that the adapter shares. Empty
 * groups get a placeholder row with id "-1", which taps and submit skip.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.ZhuanAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.bean.ZhuanBean;
import com.dorrolor.hokai.jiadingapplication.bean.ZhuanModel;
import com.dorrolor.hokai.jiadingapplication.contact.ZhuanSideBar;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.loader.autohideime.HideIMEUtil;

public class ZhuanActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ZhuanActivity";

    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button sumbitBtn;
    private Button allSelectBtn;
    private StickyListHeadersListView listview;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView dialog;
    private ZhuanSideBar sidebar;
    private View footer;
    private TextView count;
    private List<UserInfo> contacts;
    private ZhuanAdapter adapter;
    private Bundle extras;
    /**
     * True when every row is checked. The select-all button sets it, and it is also restored from
     * a saved selection after a fetch.
     */
    boolean isAllSelectod;
    private Map<String, List<UserInfo>> maps;//所有的集合
    private Map<Integer, List<UserInfo>> checkMaps;//各分组起始位置对应的人员集合
    /**
     * Read from the intent, and -1 when the extra is missing. Only 0 enables selection mode.
     */
    private int type;
    private EmptyView mEmptyView;
    /**
     * Chooses adapter type 1 over 0, and sends taps to AllScoreActivity instead of
     * UserInfo2Activity.
     */
    private boolean isshow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuan);
        HideIMEUtil.wrap(this);
        // findView must run first, because setListener and init use the views it assigns.
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        allSelectBtn = (Button) findViewById(R.id.allSelect);
        listview = (StickyListHeadersListView) findViewById(R.id.list);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataFromService();
            }
        });
        sidebar = (ZhuanSideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.floating_header);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        // The footer is inflated without a parent and added after the last contact row. Its number
        // view holds the total.
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);
        count = (TextView) footer.findViewById(R.id.number);
        listview.addFooterView(footer);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        allSelectBtn.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The footer sits at index contacts.size(), so this check keeps footer taps out of
                // the contacts list.
                if (position < contacts.size()) {
                    UserInfo userInfo = contacts.get(position);
                    // Placeholder rows for empty groups ignore taps.
                    if (userInfo.getId().equals("-1"))
                        return;
                    if (type == 0) {
                        changeCheckBox(userInfo, view);
                    } else {
                        if (isshow) {
                            Intent intent = new Intent(ZhuanActivity.this, AllScoreActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(getString(R.string.user), userInfo);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, UserInfo2Activity.class);
                            intent.putExtra(getString(R.string.id), userInfo.getId());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        sidebar.setTextView(dialog);
        sidebar.setOnTouchingLetterChangedListener(new ZhuanSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The adapter is assigned in init, after this listener is set, but the callback
                // only fires on a touch, which comes later. A result of -1 means no row for that
                // letter, so the list stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listview.setSelection(position);
                }
            }
        });
    }

    /**
     * Toggles the checkbox in the tapped row view and copies its new state to the first contact
     * with the same id, so the model matches the screen.
     */
    private void changeCheckBox(UserInfo userInfo, View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.toggle();
        for (UserInfo info : contacts) {
            if (userInfo.getId().equals(info.getId())) {
                if (checkBox.isChecked()) {
                    info.setIsCheck(true);
                } else {
                    info.setIsCheck(false);
                }
                break;
            }
        }
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // Kept so getDataFromService and submit can read the id, year and index extras later.
        extras = intent.getExtras();
        maps = new HashMap<>();
        checkMaps = new HashMap<>();
        beforeTitle.setText(intent.getStringExtra(getString(R.string.beforeTitle)));
        title.setText(intent.getStringExtra(getString(R.string.title)));
        type = intent.getIntExtra(getString(R.string.type), -1);
        isshow = intent.getBooleanExtra(getString(R.string.isshow), false);
        contacts = new ArrayList<>();
        // The adapter keeps this list instance, which getDataFromService clears and refills in
        // place.
        adapter = new ZhuanAdapter(context, contacts);
        if (isshow) {
            adapter.setType(1);
        } else {
            adapter.setType(0);
        }
        if (type == 0) {
            adapter.setIsVisity(true);
            allSelectBtn.setVisibility(View.VISIBLE);
        } else {
            adapter.setIsVisity(false);
            allSelectBtn.setVisibility(View.GONE);
        }
        listview.setAdapter(adapter);
        // The loading view stays up until the first response hides it or replaces it with the
        // error view.
        mEmptyView.showLoadingView();
        getDataFromService();
    }

    /**
     * Posts userId, accessToken, the committee id, a year and an empty keyword. The year is the
     * intent's year extra if present, otherwise MyApplication.curYear. Also called by
     * pull-to-refresh and by the retry button.
     */
    public void getDataFromService() {
        UserInfo user = AppHelper.getUserInfo(context);

        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", user.getId())
                .add("accessToken", user.getAccessToken())
                .add("id", extras.getString(getString(R.string.id)));
        if (getIntent().getStringExtra(getString(R.string.year)) != null) {
            builder.add("year", extras.getString(getString(R.string.year)))
                    .add("keyword", "");
        } else {
            builder.add("year", MyApplication.curYear)
                    .add("keyword", "");
        }
        OkHttpHelper.getInstance();
        OkHttpHelper.post("contacts/committee/list?", builder, new MyCallback<ZhuanModel>() {
            @Override
            public void onSuccess(ZhuanModel model) {
                try {

                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Code 0 means success. Any other code only shows the server message, and the
                    // current list stays as it was.
                    if (model.getCode() == 0) {
                        List<ZhuanBean> list = model.getData();
                        // All three collections are cleared before rebuilding, so a refresh does
                        // not duplicate rows.
                        contacts.clear();
                        maps.clear();
                        checkMaps.clear();
                        if (list != null && list.size() > 0) {
                            // offset is the row index where group i starts, counting one
                            // placeholder row per earlier empty group. num counts the
                            // placeholders. For group sizes 3, 0 and 2, the checkMaps keys are 0,
                            // 3 and 4, contacts holds 6 rows, and num is 1.
                            int offset = 0;
                            int num = 0;
                            for (int i = 0; i < list.size(); i++) {
                                if (i == 0) {
                                    checkMaps.put(0, list.get(0).getList());
                                } else {
                                    // an empty group still takes one row (the placeholder entry)
                                    if (list.get(i - 1).getList().size() == 0) {
                                        offset++;
                                    } else {
                                        offset = offset + list.get(i - 1).getList().size();
                                    }
                                    checkMaps.put(offset, list.get(i).getList());
                                }

                                if (list.get(i).getList().size() == 0) {
                                    num++;
                                    // An empty group adds one placeholder row that carries the
                                    // group key, so the group still gets a header.
                                    contacts.add(new UserInfo("-1", "无", list.get(i).getKey()));
                                } else {
                                    contacts.addAll(list.get(i).getList());
                                }
                                maps.put(list.get(i).getKey(), list.get(i).getList());
                            }
                            // Restores a previous selection saved under the "index" extra, so
                            // reopening the screen shows earlier checks.
                            if (CreateNoticeActivity.values != null && CreateNoticeActivity.values.containsKey(extras.getString("index"))) {
                                List<String> userIds = CreateNoticeActivity.values.get(extras.getString("index"));
                                if (userIds != null && userIds.size() > 0) {
                                    // Everything counts as selected when the saved ids plus the
                                    // placeholders equal the row count. With 5 saved ids and 1
                                    // placeholder across 6 rows, the button switches to the
                                    // deselect-all label.
                                    if (userIds.size() + num == contacts.size()) {
                                        allSelectBtn.setText("取消全选");
                                        isAllSelectod = true;
                                    } else {
                                        allSelectBtn.setText("全选");
                                        isAllSelectod = false;
                                    }
                                    // Each saved id is matched against every row, and all matching
                                    // contacts are checked.
                                    for (int i = 0; i < userIds.size(); i++) {
                                        String id = userIds.get(i);
                                        for (UserInfo info : contacts) {
                                            if (id.equals(info.getId())) {
                                                info.setIsCheck(true);
                                            }
                                        }
                                    }
                                }
                            }
                            adapter.setZhuanBeanList(list);
                            adapter.setMaps(maps);
                            adapter.setCheckMaps(checkMaps);
                            // The adapter receives the groups and both maps before refresh redraws
                            // it with the current select-all state.
                            adapter.refresh(isAllSelectod);
                            // The total is taken from contacts.size(), so placeholder rows are
                            // counted too.
                            count.setText(String.format("共计%d人", contacts.size()));
                        } else {
                            // No groups at all shows the empty view instead of the list.
                            mEmptyView.showEmptyView();
                        }
                    } else {
                        Toast(model.getMsg());
                    }
                } catch (Exception e) {
                    try {
                        LogDebug.e(TAG, "onError-->>" + e.toString());
                    } catch (Exception e1) {
                        mEmptyView.showErrorView();
                        mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getDataFromService();
                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Request request) {
                // A failed request shows the error view, and its retry button calls
                // getDataFromService again.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDataFromService();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                if (type == 0) {
                    submit();
                } else {
                    finish();
                }
                break;
            case R.id.allSelect:
                // The label and flag toggle in every mode, but the checks change only in type 0.
                // In other modes the button is hidden.
                if (!isAllSelectod) {
                    allSelectBtn.setText("取消全选");
                    if (type == 0) {
                        for (UserInfo u : contacts) {
                            u.setIsCheck(true);
                        }
                        adapter.refresh(true);
                    }
                    isAllSelectod = true;
                } else {
                    allSelectBtn.setText("全选");
                    if (type == 0) {
                        for (UserInfo u : contacts) {
                            u.setIsCheck(false);
                        }
                        adapter.refresh(false);
                    }
                    isAllSelectod = false;
                }
                break;
        }
    }

    /**
     * Collects the ids of checked rows, skipping placeholders. It stores them in
     * CreateNoticeActivity.values under the index extra, but only when that map exists. It then
     * returns the caller's pos extra, or -1 if absent, with RESULT_OK.
     */
    private void submit() {
        Intent intent = new Intent();
        List<String> userIds = new ArrayList<>();
        for (UserInfo userInfo : contacts) {
            if (userInfo.isCheck() && !userInfo.getId().equals("-1")) {
                userIds.add(userInfo.getId());
            }
        }
        if (CreateNoticeActivity.values != null) {
            CreateNoticeActivity.values.put(extras.getString(getString(R.string.index)), userIds);
        }
        intent.putExtra(getString(R.string.pos), getIntent().getIntExtra(getString(R.string.pos), -1));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the on-screen back view: it submits in type 0 and
        // finishes otherwise.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == 0) {
                submit();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
