/*
 * Shows a server-fetched contact list with sticky letter headers, a side letter bar and a search
 * box, and lets the user pick contacts or manage chat group members depending on the type passed
 * in the starting intent. onCreate runs findView, setListener and init in that order; init reads
 * the extras, builds the adapter through initData and starts getDataFromService. The response from
 * getDataFromService refills the contacts list, restores earlier checks, assigns first letters and
 * sorts. Check state lives on the UserInfo objects in contacts, and the counts, submissions and
 * back handlers read it from there. Selections go back through activity results, broadcasts or the
 * static values maps of CreateGroupSelectFenZuActivity and CreateNoticeActivity, keyed by the
 * index extra.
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
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.ContactAdapter1;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.ContactListBean;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;
import com.dorrolor.hokai.jiadingapplication.bean.GroupListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.CharacterParser;
import com.dorrolor.hokai.jiadingapplication.contact.PinyinComparator;
import com.dorrolor.hokai.jiadingapplication.contact.SideBar;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.loader.autohideime.HideIMEUtil;

public class ContactActivity1 extends BaseActivity implements View.OnClickListener {

    /**
     * 类型
     */
    public static final int TYPE_NOTICE_ADD = 99;
    /**
     * Each TYPE value arrives under the type extra and selects the request built in
     * getDataFromService, the buttons shown in init, and what a row tap, submit and back do.
     */
    public static final int TYPE_FEN_ZU = 100;
    public static final int TYPE_CREATE_NOTICE = 101;
    public static final int TYPE_GROUP_ADD_PEOPLE = 102; // 添加群成员
    public static final int TYPE_GROUP_DELETE_PEOPLE = 103; // 删除群成员
    public static final int TYPE_CREATE_GROUP_SELECT_PEOPLE = 104;
    public static final int TYPE_RENAME_GROUP = 105; // 群改名
    public static final int TYPE_GET_CONTACT = 106; // 获取联系人
    public static final int TYPE_DELETE_GROUP = 107; // 删除群
    public static final int TYPE_CREATE_GROUP_SELECT_PEOPLE1 = 109;
    private static final String TAG = "ContactActivity1";
    private static final String CREATE_GROUP = "createGroup";
    private View back;
    private TextView title;
    private Button allSelectBtn;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private SideBar sidebar;
    private Button sumbitBtn;
    private TextView dialog;
    /**
     * Full fetched list and the holder of every contact's check state; counts and submissions read
     * it even while the adapter shows a filtered list.
     */
    private List<UserInfo> contacts;
    private StickyListHeadersListView listview;
    private ContactAdapter1 adapter;
    private TextView beforeTitle;
    private TextView count;
    private View footer;
    /**
     * Extras of the starting intent; init and the request builders read them without a null check,
     * so the activity has to be started with a bundle.
     */
    private Bundle extras;
    /**
     * One of the TYPE constants, or -1 when the extra is absent, in which case no case in init
     * matches.
     */
    private int type;
    /**
     * Recipients passed in under the users key; only the create-notice mode reads them, to
     * pre-check matching contacts after loading.
     */
    private ArrayList<UserInfo> users;
    private EmptyView mEmptyView;
    private View search_layout;
    private ClearEditText mClearEditText;
    /**
     * True while the search box holds text; changeCheckBox then copies a toggled state into
     * contacts by id.
     */
    public boolean isSearching = false;
    /**
     * From the isshow extra; it sets the adapter type to 1 or 0 and, in TYPE_FEN_ZU, chooses which
     * screen a tapped contact opens.
     */
    private boolean isshow;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Maps each contact's full pinyin to characterParser.getFirstZi of the name; filledData
     * rebuilds it and filterData reads it as its third match rule.
     */
    private Map<String, String> firstZi = null;
    /**
     * Group list handed back by the editor screen in onActivityResult; it stays null until then,
     * and the back handlers broadcast only once it is set.
     */
    private List<GroupBean> groups;
    private String backActivity = null;
    /**
     * Rebuilt on every getSelectUserId call; updateGroupName returns it under the contacts extra
     * after a successful member change.
     */
    private List<UserInfo> selectUser;
    /**
     * Whether the last all-select tap selected everyone; each tap of allSelectBtn flips it.
     */
    boolean isAllSelectod;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_pick_contacts1);
        HideIMEUtil.wrap(this);
        // findView has to run first because setListener and init use the views it assigns; init
        // comes last since it creates the adapter and starts the load.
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
        /// 设置进度条的颜色变化
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull-to-refresh reruns the same request as the first load; the success and error
        // callbacks both stop the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getDataFromService();
            }
        });
        sidebar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.floating_header);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);

        // The search box is added as a list header, so it sits at list position 0 and every
        // contact row is one position past its adapter index.
        search_layout = LayoutInflater.from(context).inflate(R.layout.header_search_layout, null);
        mClearEditText = (ClearEditText) search_layout.findViewById(R.id.filter_edit);

        // The footer's number view shows the "共计N人" total, rewritten after each load, filter and
        // edit result.
        footer = LayoutInflater.from(context).inflate(R.layout.footer_constacts_layout, null);
        count = (TextView) footer.findViewById(R.id.number);

        listview.addHeaderView(search_layout);
        listview.addFooterView(footer);
    }

    @Override
    public void setListener() {

        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        allSelectBtn.setOnClickListener(this);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the search header and position contacts.size()+1 is the footer, so
                // only 1 through contacts.size() reach a contact; position - 1 gives the adapter
                // index, e.g. a tap at position 3 reads item 2.
                if (position <= contacts.size()) {

                    StickyListHeadersAdapter adapter = listview.getAdapter();
                    UserInfo u = (UserInfo) adapter.getItem(position - 1);
                    if (u == null) {
                        return;
                    }
                    // The selection modes toggle the row's checkbox, notice-add ignores taps, and
                    // TYPE_FEN_ZU opens a detail screen for the tapped contact.
                    switch (type) {
                        case TYPE_CREATE_NOTICE:
                            changeCheckBox(u, view);
                            break;
                        case TYPE_GROUP_ADD_PEOPLE:
                            // Rows for which the adapter's isUnChecked returns true are left
                            // unchanged in add-members mode; all other rows toggle.
                            if (!ContactActivity1.this.adapter.isUnChecked(ContactActivity1.this.adapter.getItem(position - 1)))
                                changeCheckBox(u, view);
                            break;
                        case TYPE_GROUP_DELETE_PEOPLE:
                            changeCheckBox(u, view);
                            break;
                        case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                            changeCheckBox(u, view);
                            break;
                        case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                            changeCheckBox(u, view);
                            break;
                        case TYPE_NOTICE_ADD:
                            break;
                        case TYPE_FEN_ZU:
                            // With isshow the whole UserInfo is passed to AllScoreActivity;
                            // otherwise only the id goes to UserInfo2Activity.
                            if (isshow) {
                                Intent intent = new Intent(ContactActivity1.this, AllScoreActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putSerializable(getString(R.string.user), u);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(context, UserInfo2Activity.class);
                                intent.putExtra(getString(R.string.id), u.getId());
                                startActivity(intent);
                            }
                            break;
                        default:
                            break;
                    }

                }

            }
        });

        sidebar.setTextView(dialog);
        sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The side bar reports a letter string and its first char is looked up in the
                // adapter; -1 means no contact falls under that letter, so the list stays where it
                // is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listview.setSelection(position);
                }
            }

        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            // Every keystroke refilters, and an emptied box restores the full list through
            // filterData's empty branch.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Toggles the checkbox inside the tapped row view. While searching, the contact in contacts
     * with the same id is also set to the checkbox's new state, so getSelectCount and the submit
     * helpers that read contacts see the change.
     */
    private void changeCheckBox(UserInfo u, View view) {
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        checkBox.toggle();
        if (isSearching) {
            for (UserInfo userInfo : contacts) {
                if (u.getId().equals(userInfo.getId())) {
                    if (checkBox.isChecked()) {
                        userInfo.setIsCheck(true);
                    } else {
                        userInfo.setIsCheck(false);
                    }
                    break;
                }
            }

        }
    }


    @Override
    public void init() {
        // Reads the caller's settings from the intent, prepares the pinyin helpers, then lets the
        // type decide the buttons and the adapter.
        Intent intent = getIntent();
        extras = intent.getExtras();
        beforeTitle.setText(extras.getString(getString(R.string.beforeTitle)));
        title.setText(extras.getString(getString(R.string.title)));
        // A missing type yields -1, which matches no case below, so no adapter is created and no
        // request is made.
        type = extras.getInt(getString(R.string.type), -1);
        users = (ArrayList<UserInfo>) extras.getSerializable("users");
        isshow = extras.getBoolean(getString(R.string.isshow));
        backActivity = intent.getStringExtra(getString(R.string.activity));

        contacts = new ArrayList<UserInfo>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();


        // On the still-empty list this only sets firstZi to a new empty map; the real fill and
        // sort happen in getDataFromService's success callback.
        filledData(contacts);
        // 根据a-z进行排序源数据
        Collections.sort(contacts, pinyinComparator);

        // Each case passes initData the search-header and submit visibility, a map value handed to
        // the adapter, and appType 0 for a live selection count or 1 for an edit button.
        switch (type) {
            case TYPE_NOTICE_ADD:
                // Notice-add and both create-group modes show the all-select button in place of
                // the submit button, so their selection returns through back rather than submit.
                allSelectBtn.setVisibility(View.VISIBLE);
                sumbitBtn.setVisibility(View.GONE);
                initData(View.VISIBLE, View.GONE, "contacts/detail/get?", 2, 0);
                break;
            case TYPE_FEN_ZU:
                initData(View.VISIBLE, View.GONE, "contacts/detail/get?", 1, 0);
                break;
            case TYPE_CREATE_NOTICE:
                initData(View.VISIBLE, View.VISIBLE, "contacts/select/person?", 0, 0);
                break;
            case TYPE_GROUP_ADD_PEOPLE:
                initData(View.VISIBLE, View.VISIBLE, "chatgroup/detail/get?", 0, 0);
                break;
            case TYPE_GROUP_DELETE_PEOPLE:
                initData(View.VISIBLE, View.VISIBLE, "chatgroup/person/get?", 0, 0);
                break;
            case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                allSelectBtn.setVisibility(View.VISIBLE);
                sumbitBtn.setVisibility(View.GONE);
                initData(View.VISIBLE, View.GONE, "contacts/detail/get?", 0, 0);
                break;
            case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                allSelectBtn.setVisibility(View.VISIBLE);
                sumbitBtn.setVisibility(View.GONE);
                initData(View.VISIBLE, View.GONE, "contacts/detail/get?", 0, 0);
                break;
            case TYPE_GET_CONTACT:
                initData(View.VISIBLE, View.VISIBLE, "chatgroup/person/get?", 1, 1);
                break;
            default:
                break;
        }
    }

    /**
     * Applies the visibilities, creates the adapter over contacts according to appType, sets its
     * display type from isshow, installs it and starts the first load. appType 0 labels the submit
     * button "选择" and registers a count listener; appType 1 labels it "编辑" with no listener.
     */
    private void initData(int seach, int sub, String url, int map, int appType) {
        search_layout.setVisibility(seach);
        sumbitBtn.setVisibility(sub);
        switch (appType) {
            case 0:
                sumbitBtn.setText("选择");
                adapter = new ContactAdapter1(context, contacts, map, new ContactAdapter1.OnSelectCountChangeListener() {
                    @Override
                    public void onCountChange(int selected, int total) {
                        // The label ignores the callback's arguments and recounts checks across
                        // all of contacts, e.g. 3 checked out of 20 loaded gives "3/20选择".
                        String s = String.format("%d/%d选择", getSelectCount(), contacts.size());
                        sumbitBtn.setText(s);
                    }
                });
                break;

            case 1:
                sumbitBtn.setText("编辑");
                adapter = new ContactAdapter1(context, contacts, map, null);
                break;
            default:
                break;
        }
        if (isshow) {
            adapter.setType(1);
        } else {
            adapter.setType(0);
        }
        listview.setAdapter(adapter);
        // The loading view stays up until a response arrives; onSuccess hides it and onError swaps
        // it for the error view.
        mEmptyView.showLoadingView();
        getDataFromService();
    }

    /**
     * Counts checked entries in the full contacts list, not in the filtered list shown during a
     * search.
     */
    private int getSelectCount() {
        int count = 0;
        for (UserInfo info : contacts) {
            if (info.isCheck()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Builds the form for the current type, always starting with the logged-in user's id and
     * access token, and posts it; a successful response replaces the contents of contacts.
     */
    public void getDataFromService() {
        UserInfo userInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = null;
        String url = null;
        switch (type) {
            case TYPE_NOTICE_ADD:
                url = "notice/official/people?";
                builder = new FormEncodingBuilder().add("userId", userInfo.getId()).add(
                        "accessToken", userInfo.getAccessToken()).add(
                        "noticeid", extras.getString(getString(R.string.contactId)));
                break;
            case TYPE_FEN_ZU:
                url = "contacts/detail/get?";
                builder = new FormEncodingBuilder().add("userId", userInfo.getId())
                        .add("accessToken", userInfo.getAccessToken())
                        .add("id", extras.getString(getString(R.string.contactId))).add("keyword", "");
                // TYPE_FEN_ZU uses the year extra when the caller supplied one and falls back to
                // MyApplication.curYear otherwise.
                if (extras.getString(getString(R.string.year)) != null) {
                    Log.e(TAG, "curyear-->" + extras.getString(getString(R.string.year)));
                    builder.add("year", extras.getString(getString(R.string.year))).add("keyword", "");
                } else {
                    builder.add("year", MyApplication.curYear).add("keyword", "");
                }
                // workflag is copied straight from the extras for the group-detail requests.
                builder.add("workflag", extras.getString(getString(R.string.workflag)));
                break;
            case TYPE_CREATE_NOTICE:
                url = "contacts/select/person?";
                builder = new FormEncodingBuilder().add("userId", userInfo.getId()).add(
                        "accessToken", userInfo.getAccessToken()).add(
                        "type", String.valueOf(1));
                break;
            // Add-members mode fetches the selectable people with the group id, while
            // delete-members mode fetches the group's own members.
            case TYPE_GROUP_ADD_PEOPLE:
                url = "contacts/select/person?";
                builder = new FormEncodingBuilder().add("userId", userInfo.getId()).add(
                        "accessToken", userInfo.getAccessToken()).add(
                        "id", extras.getString(getString(R.string.groupId)));
                break;
            case TYPE_GROUP_DELETE_PEOPLE:
                url = "chatgroup/person/get?";
                builder = new FormEncodingBuilder().add("userId", userInfo.getId()).add(
                        "accessToken", userInfo.getAccessToken()).add(
                        "id", extras.getString(getString(R.string.groupId)));
                break;
            case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                url = "contacts/detail/get?";
                builder = new FormEncodingBuilder().add("userId", userInfo.getId()).add(
                        "accessToken", userInfo.getAccessToken()).add(
                        "id", extras.getString(getString(R.string.contactId))).add("keyword", "")
                        .add("year", MyApplication.curYear)
                        .add("workflag", extras.getString(getString(R.string.workflag)));
                break;
            case TYPE_CREATE_GROUP_SELECT_PEOPLE1:
                url = "contacts/detail/get?";
                builder = new FormEncodingBuilder().add("userId", userInfo.getId()).add(
                        "accessToken", userInfo.getAccessToken()).add(
                        "id", extras.getString(getString(R.string.contactId))).add("keyword", "")
                        .add("year", MyApplication.curYear)
                        .add("workflag", extras.getString(getString(R.string.workflag)));
                break;
            case TYPE_GET_CONTACT:
                url = "chatgroup/person/get?";
                builder = new FormEncodingBuilder().add("userId", userInfo.getId()).add(
                        "accessToken", userInfo.getAccessToken()).add(
                        "id", extras.getString(getString(R.string.groupId)));
                break;
            default:
                break;
        }

        OkHttpHelper.getInstance();
        OkHttpHelper.post(url, builder, new MyCallback<ContactListBean>() {

            @Override
            public void onSuccess(ContactListBean contatList) {
                try {
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // Code 0 means success; any other code only shows the server's message and
                    // leaves the list unchanged.
                    if (contatList.getCode() == 0) {

                        List<UserInfo> list = contatList.getData();
                        // contacts is cleared and refilled rather than reassigned, keeping the
                        // same list object that was handed to the adapter's constructor.
                        contacts.clear();
                        if (list != null && list.size() > 0) {
                            contacts.addAll(list);
                            if (type == TYPE_CREATE_GROUP_SELECT_PEOPLE) {
                                if (CreateGroupSelectFenZuActivity.values.containsKey(extras.getString("index"))) {//已保存过该项时，恢复选中状态
                                    // Each saved id checks every contact with that id; e.g. saved
                                    // ids ["7","9"] check contacts 7 and 9 and leave the rest as
                                    // the server returned them.
                                    List<String> strings = CreateGroupSelectFenZuActivity.values.get(extras.getString("index"));
                                    if (strings != null && strings.size() > 0)
                                        for (int i = 0; i < strings.size(); i++) {
                                            String ids = strings.get(i);
                                            for (UserInfo userInfo : contacts) {
                                                if (ids.equals(userInfo.getId())) {
                                                    userInfo.setIsCheck(true);
                                                }
                                            }
                                        }
                                }


                            } else if (type == TYPE_CREATE_GROUP_SELECT_PEOPLE1) {
                                if (CreateNoticeActivity.values != null && CreateNoticeActivity.values.containsKey(extras.getString("index"))) {//已保存过该项时，恢复选中状态
                                    // Same restore as above, but from CreateNoticeActivity's map,
                                    // which may be null and is checked first.
                                    List<String> strings = CreateNoticeActivity.values.get(extras.getString("index"));
                                    if (strings != null && strings.size() > 0)
                                        for (int i = 0; i < strings.size(); i++) {
                                            String ids = strings.get(i);
                                            for (UserInfo userInfo : contacts) {
                                                if (ids.equals(userInfo.getId())) {
                                                    userInfo.setIsCheck(true);
                                                }
                                            }
                                        }
                                }

                            } else if (type == TYPE_CREATE_NOTICE && users != null && users.size() > 0) {
                                //将已有的收件人打勾
                                for (UserInfo receives : users) {
                                    // Only the first contact matching a recipient's id is checked
                                    // before moving to the next recipient.
                                    for (UserInfo c : contacts) {
                                        if (receives.getId().equals(c.getId())) {
                                            c.setIsCheck(true);
                                            break;
                                        }
                                    }
                                }
                            }

                            // 为ListView填充数据
                            filledData(contacts);
                            // 根据a-z进行排序源数据
                            Collections.sort(contacts, pinyinComparator);

                        } else {
                            // With an empty or missing data list contacts is left empty, the empty
                            // view is shown and the footer reads 0.
                            mEmptyView.showEmptyView();
                        }
                        // The adapter is refreshed after the list and its check states have
                        // changed, so rows reflect restored selections.
                        adapter.refresh(false);

                        count.setText(String.format("共计%d人", contacts.size()));
                    } else {
                        Toast(contatList.getMsg());
                    }
                } catch (Exception e1) {
                    try {
                        LogDebug.e(TAG, "onError-->>" + e1.toString());
                    } catch (Exception e) {
                        mEmptyView.showErrorView();
                    }

                }

            }

            @Override
            public void onError(Request request) {
                // On a failed request the list keeps its previous contents and only the error view
                // is shown.
                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        StringBuffer sb = new StringBuffer();

        // The back key saves or returns the selection much like the back button in onClick,
        // finishes, and still passes the event on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type == TYPE_CREATE_GROUP_SELECT_PEOPLE) {
                // Checked ids are collected from the full contacts list, so contacts hidden by an
                // active search are still included.
                List<String> list = new ArrayList<String>();
                for (UserInfo userInfo : contacts) {
                    if (userInfo.isCheck()) {
                        list.add(userInfo.getId());
                    }
                }
                if (CreateGroupSelectFenZuActivity.values != null) {
                    if (CreateGroupSelectFenZuActivity.values.containsKey(extras.getString("index")))
                        Log.e("zmm", "删除了某项" + CreateGroupSelectFenZuActivity.values.remove(extras.getString("index")).size());
                    CreateGroupSelectFenZuActivity.values.put(extras.getString(getString(R.string.index)), list);
                }
            } else if (type == TYPE_GET_CONTACT || type == TYPE_GROUP_DELETE_PEOPLE) {
                // Members changed through the editor are announced by a broadcast carrying the
                // returned groups and the current contacts; nothing is sent if the editor was
                // never used.
                if (groups != null) {
                    Intent inte = new Intent();
                    inte.setAction(getString(R.string.update));
                    inte.putExtra(getString(R.string.groups), (Serializable) groups);
                    inte.putExtra(getString(R.string.contacts), (Serializable) contacts);
                    sendBroadcast(inte);
                }

            } else if (type == 1 && groups != null) {
                if (groups != null) {
                    Intent inte = new Intent();
                    inte.setAction(getString(R.string.editor));
                    inte.putExtra(getString(R.string.groups), (Serializable) groups);
                    inte.putExtra(getString(R.string.contacts), (Serializable) groups);
                    sendBroadcast(inte);
                }
            } else if (type == TYPE_CREATE_GROUP_SELECT_PEOPLE1) {
                Intent inte = new Intent();
                List<String> list = new ArrayList<String>();
                for (UserInfo userInfo : contacts) {
                    if (userInfo.isCheck()) {
                        list.add(userInfo.getId());
                    }
                }
                if (CreateNoticeActivity.values != null) {
                    if (CreateNoticeActivity.values.containsKey(extras.getString("index")))
                        Log.e("zmm", "删除了某项" + CreateNoticeActivity.values.remove(extras.getString("index")).size());
                    CreateNoticeActivity.values.put(extras.getString(getString(R.string.index)), list);
                    // The caller's pos extra, default -1, is echoed back only when
                    // CreateNoticeActivity's map exists; RESULT_OK is set in either case.
                    inte.putExtra(getString(R.string.pos), getIntent().getIntExtra(getString(R.string.pos), -1));
                }
                setResult(RESULT_OK, inte);

            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:

                // Handles the on-screen back button; unlike the back key, here type 1 shares the
                // update broadcast, pos is always echoed, and notice-add mode also returns a
                // result.
                if (type == TYPE_CREATE_GROUP_SELECT_PEOPLE) {
                    List<String> list = new ArrayList<String>();
                    for (UserInfo userInfo : contacts) {
                        if (userInfo.isCheck()) {
                            list.add(userInfo.getId());
                        }
                    }
                    if (CreateGroupSelectFenZuActivity.values != null) {
                        if (CreateGroupSelectFenZuActivity.values.containsKey(extras.getString("index")))
                            Log.e("zmm", "删除了某项" + CreateGroupSelectFenZuActivity.values.remove(extras.getString("index")).size());
                        CreateGroupSelectFenZuActivity.values.put(extras.getString("index"), list);
                    }
                } else if (type == TYPE_GET_CONTACT || type == TYPE_GROUP_DELETE_PEOPLE || type == 1) {
                    if (groups != null) {
                        Intent inte = new Intent();
                        inte.setAction(getString(R.string.update));
                        inte.putExtra(getString(R.string.groups), (Serializable) groups);
                        inte.putExtra(getString(R.string.contacts), (Serializable) contacts);
                        sendBroadcast(inte);
                    }
                } else if (type == TYPE_CREATE_GROUP_SELECT_PEOPLE1) {
                    Intent inte = new Intent();
                    List<String> list = new ArrayList<String>();
                    for (UserInfo userInfo : contacts) {
                        if (userInfo.isCheck()) {
                            list.add(userInfo.getId());
                        }
                    }
                    if (CreateNoticeActivity.values != null) {
                        if (CreateNoticeActivity.values.containsKey(extras.getString("index")))
                            Log.e("zmm", "删除了某项" + CreateNoticeActivity.values.remove(extras.getString("index")).size());
                        CreateNoticeActivity.values.put(extras.getString(getString(R.string.index)), list);
                    }
                    // pos is echoed back so the caller can tell which entry the saved selection
                    // belongs to.
                    inte.putExtra(getString(R.string.pos), getIntent().getIntExtra(getString(R.string.pos), -1));
                    setResult(RESULT_OK, inte);

                } else if (type == TYPE_NOTICE_ADD) {
                    // The returned id string is discarded; the call still rebuilds selectUser, and
                    // RESULT_OK is sent with no data intent.
                    getSelectUserId();
                    setResult(RESULT_OK);
                }
                finish();

                break;
            case R.id.submitTitle:
                sumbit();
                break;
            case R.id.allSelect:
                // The label flips on every tap, but check states change only in the two
                // create-group modes and notice-add; e.g. in TYPE_FEN_ZU the text toggles while
                // nothing is selected.
                if (!isAllSelectod) {
                    allSelectBtn.setText("取消全选");
                    if (type == TYPE_CREATE_GROUP_SELECT_PEOPLE || type == TYPE_CREATE_GROUP_SELECT_PEOPLE1 || type == TYPE_NOTICE_ADD) {
                        for (UserInfo info : contacts) {
                            info.setIsCheck(true);
                        }
                        // refresh receives true after selecting everyone and false after clearing,
                        // matching the new state of contacts.
                        adapter.refresh(true);
                    }
                    isAllSelectod = true;
                } else {
                    allSelectBtn.setText("全选");
                    if (type == TYPE_CREATE_GROUP_SELECT_PEOPLE || type == TYPE_CREATE_GROUP_SELECT_PEOPLE1 || type == TYPE_NOTICE_ADD) {
                        for (UserInfo info : contacts) {
                            info.setIsCheck(false);
                        }
                        adapter.refresh(false);
                    }
                    isAllSelectod = false;
                }

                break;

            default:
                break;
        }
    }

    /**
     * Passes every extra it received to EditGroupInfoActivity under request code 0, which
     * onActivityResult handles.
     */
    private void editor() {
        Intent intent = new Intent(this, EditGroupInfoActivity.class);
        intent.putExtras(extras);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result's type says what changed: after added or removed members the members are
        // reloaded from the server, a deleted group is broadcast and closes this screen, and type 1
        // renames the title from the first group.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            int res = data.getIntExtra(getString(R.string.type), -1);
            // The returned groups are kept in the groups field so a later back press can broadcast
            // them.
            groups = (List<GroupBean>) data.getSerializableExtra(getString(R.string.groups));
            if (res == TYPE_GROUP_ADD_PEOPLE || res == TYPE_GROUP_DELETE_PEOPLE) {
                getDataFromService();
            } else if (res == TYPE_DELETE_GROUP) {
                Intent inte = new Intent();
                inte.setAction(getString(R.string.update));
                inte.putExtra(getString(R.string.groups), (Serializable) groups);
                sendBroadcast(inte);
                finish();
            } else if (res == 1) {
                // This branch expects at least one group in the result, since it reads the first
                // entry's name.
                title.setText(groups.get(0).getName());
            }
            // Footer and rows are refreshed for every accepted result, including the reload
            // branch, before that reload's response arrives.
            count.setText(String.format("共计%d人", contacts.size()));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 为ListView填充数据
     *
     * @param goodList
     */
    private void filledData(List<UserInfo> goodList) {
        // Gives each contact a first letter for the sticky headers and side bar and rebuilds
        // firstZi. The pinyin must be non-empty or substring(0, 1) throws. E.g. if getSelling
        // returns "zhangsan" the letter is "Z"; a pinyin starting with "3" gives "#".
        firstZi = new HashMap<String, String>();
        for (int i = 0; i < goodList.size(); i++) {
            UserInfo u = goodList.get(i);
            String pinyin = characterParser.getSelling(u.getName());
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                u.setFirstletter(sortString.toUpperCase());
            } else {
                u.setFirstletter("#");
            }
            // firstZi is keyed by pinyin, so contacts whose names give the same pinyin share one
            // entry.
            firstZi.put(pinyin, characterParser.getFirstZi(u.getName()));
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Builds the list the adapter shows for the search text and updates isSearching and the
        // footer count; contacts keeps every entry and its check state either way.
        List<UserInfo> filterDateList = new ArrayList<UserInfo>();

        if (TextUtils.isEmpty(filterStr)) {
            // An empty filter uses contacts itself rather than a copy, so the sort below reorders
            // contacts in place.
            filterDateList = contacts;
            isSearching = false;
        } else {
            isSearching = true;
            filterDateList.clear();
            for (UserInfo userInfo : contacts) {
                String name = userInfo.getName();
                String pinyin = characterParser.getSelling(name);
                // Every contact must have a firstZi entry from the last filledData, since the null
                // case is not handled in the match below.
                String pinyinZi = firstZi.get(pinyin);
                // A contact matches if its name contains the text ignoring case, if its pinyin
                // starts with the text ignoring case, or if its firstZi value starts with the
                // lowercased text; e.g. pinyin "zhangsan" matches the input "ZHA".
                if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1
                        || characterParser.getSelling(name).toUpperCase()
                        .startsWith(filterStr.toString().toUpperCase())
                        || pinyinZi.startsWith(filterStr.toString().toLowerCase())) {
                    filterDateList.add(userInfo);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The filtered list is handed to the adapter, while taps resolve rows through the adapter,
        // which is why changeCheckBox mirrors states back into contacts.
        adapter.updateListView(filterDateList);
        count.setText(String.format("共计%d人", filterDateList.size()));
    }

    /**
     * Finishes the screen with a result for the selection modes, sends member changes for add and
     * delete, and opens the editor in TYPE_GET_CONTACT; other types do nothing. Every branch that
     * needs a selection stops with a toast when none is checked.
     */
    private void sumbit() {
        Intent intent = new Intent();
        switch (type) {
            case TYPE_CREATE_NOTICE:
                if (getSelectCount() == 0) {
                    Toast("请选择至少一位联系人");
                    return;
                }
                // Create-notice returns the selection in three forms: comma-joined ids,
                // slash-joined names and the checked UserInfo list.
                String ids = getSelectUserId();
                String names = getSelectUserName();
                ArrayList<UserInfo> us = getSelectUserList();
                intent.putExtra(getString(R.string.ids), ids);
                intent.putExtra(getString(R.string.names), names);
                intent.putExtra(getString(R.string.users), us);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case TYPE_GROUP_ADD_PEOPLE:
            case TYPE_GROUP_DELETE_PEOPLE:

                if (getSelectCount() == 0) {
                    Toast("请选择至少一位联系人");
                    return;
                }
                // The comma-joined ids go to updateGroupName, which also relies on selectUser
                // having just been rebuilt by getSelectUserId.
                updateGroupName(getSelectUserId());
                break;
            case TYPE_GET_CONTACT:
                // TYPE_GET_CONTACT never submits a selection; its button opens the group editor.
                editor();
                break;
            case TYPE_CREATE_GROUP_SELECT_PEOPLE:
                if (getSelectCount() == 0) {
                    Toast("请选择至少一位联系人");
                    return;
                }
                String id = getSelectUserId();
                intent.putExtra(getString(R.string.ids), id);
                setResult(RESULT_OK, intent);
                finish();

                break;
        }

    }

    /**
     * Joins checked names with a trailing slash, e.g. checked "Li" and "Wang" give "Li/Wang/"; no
     * checks give "".
     */
    private String getSelectUserName() {
        StringBuffer buffer = new StringBuffer();
        for (UserInfo c : contacts) {
            if (c.isCheck()) {
                buffer.append(c.getName());
                buffer.append('/');
            }
        }
        String names = buffer.toString();
        if (TextUtils.isEmpty(names)) {
            names = "";
        }
        return names;
    }

    /**
     * Returns the checked UserInfo objects from contacts in list order.
     */
    private ArrayList<UserInfo> getSelectUserList() {
        ArrayList<UserInfo> list = new ArrayList<UserInfo>();
        for (UserInfo userInfo : contacts) {
            if (userInfo.isCheck()) {
                list.add(userInfo);
            }
        }

        return list;
    }

    /**
     * Joins checked ids with a trailing comma, e.g. ids 12 and 15 give "12,15,", and refills
     * selectUser with the same contacts as a side effect.
     */
    private String getSelectUserId() {
        selectUser = new ArrayList<UserInfo>();
        StringBuffer buffer = new StringBuffer();
        for (UserInfo c : contacts) {
            if (c.isCheck()) {
                buffer.append(c.getId());
                buffer.append(',');
                selectUser.add(c);
            }
        }
        String ids = buffer.toString();
        if (TextUtils.isEmpty(ids)) {
            ids = "";
        }
        return ids;
    }

    /**
     * Posts a member change for the group in the groupId extra, sending the ids as addids in add
     * mode or deleteids in delete mode, with a loading dialog until the callback.
     */
    private void updateGroupName(String ids) {
        String name = extras.getString(getString(R.string.groupId));
        UserInfo userInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("userId", userInfo.getId());
        builder.add("accessToken", userInfo.getAccessToken());
        // The request always asks for page 0 with a page size of 500.
        builder.add("pageSize", "500").add("pageNo", "0");
        builder.add("id", extras.getString(getString(R.string.groupId)));
        if (type == TYPE_GROUP_ADD_PEOPLE) {
            showLoadDialog("正在添加群成员...");
            builder.add("addids", ids);
        } else if (type == TYPE_GROUP_DELETE_PEOPLE) {
            showLoadDialog("正在删除群成员...");
            builder.add("deleteids", ids);
        }
        OkHttpHelper.getInstance();
        OkHttpHelper.post("chatgroup/update?", builder,
                new MyCallback<GroupListBean>() {

                    @Override
                    public void onSuccess(GroupListBean groupList) {
                        try {
                            dismissLoadDialog();
                            // Success needs code 0 and non-null data; a null data object dismisses
                            // the dialog but leaves the screen open.
                            if (groupList.getCode() == 0) {

                                GroupListBean.GroupList list = groupList.getData();
                                if (null != list) {
                                    if (type == TYPE_GROUP_ADD_PEOPLE) {
                                        Toast("添加群成员成功");
                                    } else if (type == TYPE_GROUP_DELETE_PEOPLE) {
                                        Toast("删除群成员成功");
                                    }
                                    // The updated groups and the selected users go back to the
                                    // caller under the groups and contacts keys before this screen
                                    // closes.
                                    List<GroupBean> groups = list.getList();
                                    Intent intent = new Intent();
                                    intent.putExtra(getString(R.string.groups), (Serializable) groups);
                                    intent.putExtra(getString(R.string.contacts), (Serializable) selectUser);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                Toast(groupList.getMsg());
                            }
                        } catch (Exception e) {
                        }

                    }

                    // A failed request only dismisses the dialog and shows a failure toast, so the
                    // user can retry with the same selection.
                    @Override
                    public void onError(Request request) {
                        dismissLoadDialog();
                        if (type == TYPE_GROUP_ADD_PEOPLE) {
                            Toast("添加群成员失败");
                        } else if (type == TYPE_GROUP_DELETE_PEOPLE) {
                            Toast("删除群成员失败");
                        }
                    }
                });
    }

}
