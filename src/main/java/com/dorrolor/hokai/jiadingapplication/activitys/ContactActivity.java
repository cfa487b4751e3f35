/*
 * Shows a contact list fetched from the server and, depending on the type extra, either lets the
 * user tick contacts or opens a contact's details. onCreate runs findView, setListener and init in
 * that order, and init reads the launch extras that getContact, the click handlers and submit rely
 * on later. A successful response fills contacts, derives first letters and search keys in
 * filledData, and restores earlier ticks from CreateNoticeActivity.values under the index extra.
 * Typing in the search box swaps the adapter to a filtered, sorted list. The back view and the
 * back key both run submit, which writes the ticked ids back into that map and returns the ticked
 * names with the caller's pos.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.ContactAdappter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.ContactListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.CharacterParser;
import com.dorrolor.hokai.jiadingapplication.contact.PinyinComparator;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人列表
 */
public class ContactActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView beforeTitle;
    private TextView title;
    private View back;
    private Button sumbitBtn;

    private ListView listView;
    /**
     * Orders search results; filterData is where it is applied.
     */
    private PinyinComparator pinyinComparator;
    private ClearEditText mClearEditText;
    /**
     * Launch extras read once in init; getContact and submit read contactId, workflag and index
     * from it, so init must run before either.
     */
    private Bundle extras;

    /**
     * The list the adapter was built on, cleared and refilled in place on each non-empty load so
     * the adapter keeps the same object; tick state lives on its UserInfo entries.
     */
    private List<UserInfo> contacts;
    /**
     * The list object from the last non-empty response, handed back to the adapter when the search
     * box is emptied.
     */
    private List<UserInfo> conList;
    private CharacterParser characterParser;
    private ContactAdappter adappter;
    private static final String TAG = "ContactActivity";

    private Button allSelectBtn;
    /**
     * Mode from the type extra, -1 if absent: 0 means tick-selection mode, TYPE_GET_CONTACT means
     * tapping opens details.
     */
    private int type;
    /**
     * State of the all-select button, flipped only in onClick.
     */
    boolean isAllSelectod;
    /**
     * Footer row holding the total; it sits at the last list position, so click handlers reject
     * positions at or past contacts.size().
     */
    private View footer;
    private TextView count;
    public static final int TYPE_CREATE_GROUP_SELECT_PEOPLE = 104;
    public static final int TYPE_GET_CONTACT = 106;

    /**
     * Maps a contact's getSelling string to getFirstZi of its name; rebuilt by filledData and read
     * by filterData, so a search relies on a load having filled it.
     */
    private Map<String, String> firstZi = null;


    //是否在搜索中
    public boolean isSearching = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        // Order matters: setListener uses views bound by findView, and init uses the list and
        // buttons.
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
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        allSelectBtn = (Button) findViewById(R.id.allSelect);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);
        count = (TextView) footer.findViewById(R.id.number);
        // Added here, before init calls setAdapter on the list.
        listView.addFooterView(footer);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        allSelectBtn.setOnClickListener(this);


        // Replaces the activity as item-click listener, so taps are handled here: mode 0 toggles
        // the row's tick, any other mode opens UserInfo2Activity with the contact id.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int postion,
                                    long arg3) {
                // Positions at or past contacts.size() are the footer; rows whose id is "-1"
                // ignore taps.
                if (postion < contacts.size()) {

                    UserInfo userInfo = contacts.get(postion);
                    if (userInfo.getId().equals("-1")) {
                        return;
                    }
                    if (type == 0) {
                        changeCheckBox(userInfo, view);
                        return;
                    } else {
                        Intent intent = new Intent(context, UserInfo2Activity.class);
                        intent.putExtra(getString(R.string.id), userInfo.getId());
                        startActivity(intent);
                    }
                }
            }
        });

        //根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // s是所有的文字 start是所有的文字的s下标 before是修改之前的所有文字的数目 count是添加或删除了多少个字
                if (TextUtils.isEmpty(s)) {
                    // Empty search text restores the full server list; the count is taken from
                    // contacts, which holds the same entries.
                    adappter.updateListView(conList);
                    ContactActivity.this.count.setText(String.format("共计%d人", contacts.size()));

                } else {
                    filterData(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Flips the row's CheckBox view, then copies its new state onto the first contact in contacts
     * with the same id, so the tick survives adapter refreshes and is seen by submit.
     */
    private void changeCheckBox(UserInfo userInfo, View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.toggle();
        for (UserInfo user : contacts) {
            if (userInfo.getId().equals(user.getId())) {
                if (checkBox.isChecked()) {
                    user.setIsCheck(true);
                } else {
                    user.setIsCheck(false);
                }
                break;
            }
        }
    }


    @Override
    public void init() {
        extras = getIntent().getExtras();
        // Missing type yields -1, which behaves like neither 0 nor TYPE_GET_CONTACT in the click
        // handlers.
        type = extras.getInt(getString(R.string.type), -1);
        beforeTitle.setText(extras.getString(getString(R.string.beforeTitle)));
        title.setText(extras.getString(getString(R.string.title)));
        contacts = new ArrayList<UserInfo>();
        adappter = new ContactAdappter(this, contacts);
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        // Detail-lookup mode hides the all-select button and passes false to setIsVisibity; every
        // other type shows both.
        if (type == TYPE_GET_CONTACT) {
            allSelectBtn.setVisibility(View.GONE);
            adappter.setIsVisibity(false);
            adappter.setShowPoint(true);
        } else {
            allSelectBtn.setVisibility(View.VISIBLE);
            adappter.setIsVisibity(true);
            adappter.setShowPoint(true);
        }
        listView.setAdapter(adappter);
        // The loading view stays until a callback hides it.
        mEmptyView.showLoadingView();
        getContact();
    }

    /**
     * Posts the user's credentials with the contactId and workflag extras and the current year; a
     * contactId of "6" targets the section list endpoint, any other the detail endpoint. Both
     * callbacks stop the refresh spinner.
     */
    private void getContact() {

        UserInfo userInfo = AppHelper.getUserInfo(context);

        FormEncodingBuilder params = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("id", extras.getString(getString(R.string.contactId)))
                .add("keyword", "")
                .add("year", MyApplication.curYear)
                .add("workflag", extras.getString(getString(R.string.workflag)));


        String url;
        if ("6".equals(extras.getString(getString(R.string.contactId)))) {
            url = "contacts/section/list?";
        } else {
            url = "contacts/detail/get?";
        }

        Log.e(TAG, OkHttpHelper.getAbsoluteUrl(url) + "userId=" + userInfo.getId() + "&id=" + extras.getString("contactId") + "&workflag=" + extras.getString("workflag"));
        OkHttpHelper.getInstance().post(url, params, new MyCallback<ContactListBean>() {
                    @Override
                    public void onError(Request request) {
                        mEmptyView.hideView();
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast("加载失败");
                    }

                    @Override
                    public void onSuccess(ContactListBean response) {
                        LogUtil.e("zmm", "-->" + response.toString());
                        try {
                            mEmptyView.hideView();
                            mSwipeRefreshLayout.setRefreshing(false);
                            // A non-zero code only toasts the server message and leaves the list
                            // as it was.
                            if (response.getCode() == 0) {
                                List<UserInfo> list = response.getData();
                                LogUtil.e("zmm", "-->" + response.getData().size());
                                if (list != null && list.size() > 0) {
                                    // conList keeps the response list while contacts receives the
                                    // same element references, so both share UserInfo objects and
                                    // their tick state.
                                    conList = list;
                                    contacts.clear();
                                    contacts.addAll(list);
                                    // Must run before any search, since it builds the firstZi map.
                                    filledData(contacts);

                                    Log.e(TAG, "拿到的联系人--》" + contacts.size());
                                    // Reapplies ticks saved by an earlier submit under this
                                    // screen's index extra, ticking every contact whose id is
                                    // saved. If the saved count equals the contact count the
                                    // button offers deselection: 5 saved ids against 5 contacts
                                    // shows 取消全选, 3 against 5 shows 全选.
                                    if (CreateNoticeActivity.values != null && CreateNoticeActivity.values.containsKey(extras.getString("index"))) {
                                        List<String> listTmp = CreateNoticeActivity.values.get(extras.getString("index"));
                                        if (listTmp != null && listTmp.size() > 0) {
                                            if (listTmp.size() == contacts.size()) {
                                                allSelectBtn.setText("取消全选");
                                            } else {
                                                allSelectBtn.setText("全选");
                                            }
                                            for (int i = 0; i < listTmp.size(); i++) {
                                                String id = listTmp.get(i);
                                                for (UserInfo contactInfo : contacts) {
                                                    if (id.equals(contactInfo.getId())) {
                                                        contactInfo.setIsCheck(true);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // An empty or null list shows the empty view; the refresh and
                                    // count below still run.
                                    mEmptyView.showEmptyView();
                                }
                                adappter.refresh();
                                count.setText(String.format("共计%d人", contacts.size()));
                            } else {
                                Toast(response.getMsg());
                            }
                        } catch (Exception e) {

                        }
                    }
                }

        );
    }


    /**
     * 为ListView填充数据（拼音以及首字母大写）
     */
    private void filledData(List<UserInfo> data) {

        firstZi = new HashMap<String, String>();
        for (int i = 0; i < data.size(); i++) {
            UserInfo userInfo = data.get(i);
            String pinyin = characterParser.getSelling(userInfo.getName());
            // First character of the getSelling string, upper-cased: a string starting "w" gives
            // letter "W", one starting "3" fails the A-Z test and gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                userInfo.setFirstletter(sortString.toUpperCase());
            } else {
                userInfo.setFirstletter("#");
            }

            // Keyed by the getSelling string, so two names with the same string share one entry
            // and the later contact's value wins.
            firstZi.put(pinyin, characterParser.getFirstZi(userInfo.getName()));
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        List<UserInfo> filterDateList = new ArrayList<UserInfo>();

        isSearching = true;

        filterDateList.clear();
        for (UserInfo sortModel : contacts) {
            String name = sortModel.getName();
            String pinyin = characterParser.getSelling(name);
            String firstzi = firstZi.get(pinyin);
            // A contact matches on any of three tests; for filter "ab": its name contains "AB"
            // ignoring case, its getSelling string starts with "AB" ignoring case, or its firstZi
            // value starts with "ab".
            if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || characterParser.getSelling(name).toUpperCase()
                    .startsWith(filterStr.toString().toUpperCase()) || firstzi.startsWith(filterStr.toString().toLowerCase())) {
                filterDateList.add(sortModel);
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter shows the new list while contacts keeps every entry, so ticks set by
        // all-select and read by submit cover the whole set.
        adappter.updateListView(filterDateList);
        count.setText(String.format("共计%d人", filterDateList.size()));
    }


    /**
     * ListView点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
        // Positions at or past contacts.size() are the footer. The row item comes from the
        // adapter; TYPE_GET_CONTACT opens UserInfo2Activity with its id, any other type toggles
        // the tick.
        if (arg2 < contacts.size()) {
            UserInfo sortModel = (UserInfo) listView.getAdapter().getItem(arg2);
            if (type == TYPE_GET_CONTACT) {
                Intent intent = new Intent(context, UserInfo2Activity.class);
                intent.putExtra(getString(R.string.id), sortModel.getId());
                startActivity(intent);

            } else {
                changeCheckBox(sortModel, view);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Re-fetches; the callbacks stop the spinner.
        getContact();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                submit();
                break;
            case R.id.allSelect:
                // Label and isAllSelectod flip in every mode, but ticks change only in mode 0,
                // where every contact in contacts is set, including ones hidden by a search
                // filter.
                if (!isAllSelectod) {
                    allSelectBtn.setText("取消全选");
                    if (type == 0) {
                        for (UserInfo contactInfo : contacts) {
                            contactInfo.setIsCheck(true);
                        }
                        adappter.refresh();
                    }
                    isAllSelectod = true;
                } else {
                    allSelectBtn.setText("全选");
                    if (type == 0) {
                        for (UserInfo contactInfo : contacts) {
                            contactInfo.setIsCheck(false);
                        }
                        adappter.refresh();
                    }
                    isAllSelectod = false;
                }
                break;
        }
    }

    /**
     * 提交
     */
    private void submit() {
        // In mode 0 collects ids and names of ticked contacts from the full contacts list,
        // replaces this screen's entry in CreateNoticeActivity.values with the id list (empty when
        // nothing is ticked) and returns the names under the select extra. Every mode echoes the
        // incoming pos extra, -1 if absent, and finishes with RESULT_OK.
        Intent intent = new Intent();
        if (type == 0) {
            List<String> select = new ArrayList<String>();
            List<String> selectName = new ArrayList<String>();
            for (UserInfo contactInfo : contacts) {
                if (contactInfo.isCheck()) {
                    select.add(contactInfo.getId());
                    selectName.add(contactInfo.getName());
                }
            }

            if (CreateNoticeActivity.values != null) {
                if (CreateNoticeActivity.values.containsKey(extras.getString("index"))) {
                    // The old entry is removed first, then replaced by the new id list below.
                    List<String> oldValue = CreateNoticeActivity.values.remove(extras.getString("index"));
                    LogUtil.e("zmm", "ContactActivity 删除了某项" + oldValue.size());
                }
                CreateNoticeActivity.values.put(extras.getString(getString(R.string.index)), select);
            }
            // Cast picks putExtra's Serializable overload; the ArrayList built above is
            // Serializable.
            intent.putExtra(getString(R.string.select), (Serializable) selectName);
        }
        intent.putExtra(getString(R.string.pos), getIntent().getIntExtra(getString(R.string.pos), -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key goes through submit so the selection is stored and the result set
            // before the activity closes.
            submit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
