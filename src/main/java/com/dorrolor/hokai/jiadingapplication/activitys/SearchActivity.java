/*
 * Searches people by keyword as the user types and lists the matches, opening a different detail
 * screen depending on the "type" extra the activity was started with. onCreate binds the views,
 * attaches the listeners and then calls init, which creates the contacts list that the adapter
 * displays. Each non-empty text change posts a search through getContact, whose callback replaces
 * the contents of that list and refreshes the adapter, the empty view and the footer count. When
 * type matches the lvzhi string, the request adds a work flag and a tap opens a score screen; when
 * it matches the tongxun string, a tap opens a user info screen by id.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.ContactAdappter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.ContactListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SearchActivity";
    private ContactAdappter adappter;
    /**
     * Set on each text change and reset after a successful response; within onTextChanged it only
     * decides whether to return early for empty text.
     */
    private boolean isSearch;
    private List<UserInfo> contacts;
    private ClearEditText mClearEditText;
    private TextView count;
    private EmptyView mEmptyView;
    private ListView listView;
    private View back;
    private View footer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        listView = (ListView) findViewById(R.id.lianXiRenList);
        back = findViewById(R.id.back);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        // The footer shows the result total and is added once as the list's last row; it stays
        // hidden until a search returns at least one person.
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);
        count = (TextView) footer.findViewById(R.id.number);
        footer.setVisibility(View.GONE);
        listView.addFooterView(footer);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text leaves isSearch true and returns without a request, so clearing the
                // box keeps the previous results; any non-empty text shows the loading view and
                // posts a new search, one per keystroke.
                isSearch = false;
                if (TextUtils.isEmpty(s.toString())) {
                    isSearch = true;
                }
                if (isSearch) {
                    return;
                }
                isSearch = true;
                mEmptyView.showLoadingView();
                getContact(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer row sits at index contacts.size(), so this bound skips it; with three
                // results, taps at positions 0 to 2 act and a tap on the footer at 3 does nothing.
                if (position < contacts.size()) {
                    UserInfo info = contacts.get(position);
                    // Entries whose id is "-1" are ignored rather than opened.
                    if (info.getId().equals("-1")) {
                        return;
                    }
                    // When type matches neither string, the tap does nothing.
                    if (getString(R.string.lvzhi).equals(type)) {
                        Intent intent = new Intent(context, AllScoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(getString(R.string.user), info);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (getString(R.string.tongxun).equals(type)) {
                        Intent intent = new Intent(context, UserInfo2Activity.class);
                        intent.putExtra(getString(R.string.id), info.getId());
                        startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * Read from the launching intent in init; it is null if the extra is absent, and then both
     * equals checks in this class fail.
     */
    private String type;

    @Override
    public void init() {
        // The adapter keeps this same list instance, so later results are written into it with
        // clear and addAll rather than by reassigning the field.
        contacts = new ArrayList<>();
        adappter = new ContactAdappter(this, contacts);
        adappter.setIsVisibity(false);
        adappter.setIsShow(true);
        listView.setAdapter(adappter);
        mEmptyView.showEmptyView();
        // init runs after setListener, so type is still unset when the listeners are attached, but
        // they only read it on later user events.
        type = getIntent().getStringExtra(getString(R.string.type));
    }

    private void getContact(String key) {
        // The request carries the stored user's id and access token and is scoped to the year held
        // in MyApplication.
        UserInfo userInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder encodingBuilder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("keyword", key)
                .add("year",MyApplication.curYear);
        if (getString(R.string.lvzhi).equals(type)) {
            encodingBuilder.add("workflag", "1");
        }
        OkHttpHelper.getInstance().post("contacts/search/people?", encodingBuilder, new MyCallback<ContactListBean>() {
            @Override
            public void onSuccess(ContactListBean contactListBean) {
                try {
                    mEmptyView.hideView();
                    // A non-zero code only shows the server message; the list, the footer and
                    // isSearch keep their previous state.
                    if (contactListBean.getCode() == 0) {
                        List<UserInfo> data = contactListBean.getData();
                        // Cleared before the data is checked, so a search with no matches empties
                        // the list instead of leaving older results.
                        contacts.clear();
                        if (data != null && data.size() > 0) {
                            contacts.addAll(data);
                            footer.setVisibility(View.VISIBLE);
                        } else {
                            mEmptyView.showEmptyView();
                            footer.setVisibility(View.GONE);
                        }
                        adappter.notifyDataSetChanged();
                        isSearch = false;
                        // Formats the total shown in the footer, e.g. five results give 共计5人.
                        count.setText(String.format("共计%d人", contacts.size()));
                    } else {
                        Toast(contactListBean.getMsg());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Request request) {
                mEmptyView.hideView();
                // The empty view is restored only when nothing is listed, so a failed search
                // leaves earlier results visible.
                if (contacts.isEmpty()) {
                    mEmptyView.showEmptyView();
                }
                Toast("搜索失败，请稍后重试");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


}
