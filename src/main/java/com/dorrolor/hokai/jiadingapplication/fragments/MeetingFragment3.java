/*
 * Shows the user's address book in one sticky-header list: contacts already grouped by the server,
 * followed by chat-group rows, all drawn by one adapter that reads the shared lists contacts and
 * list1 in place. init starts two independent POST requests: the contacts result replaces
 * contacts, and the group result goes through formatDate, which puts names ending in 代表小组 into
 * list2 and the other groups into list1 behind a create row and an aggregate row. Pull-to-refresh
 * reruns both requests, while broadcasts and returned activity results reload or rebuild only the
 * group rows. Item clicks open different screens depending on whether the row is a ContactFenZu or
 * a GroupBean.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.AllGroupActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.AllXiaoZuActivity1;
import com.dorrolor.hokai.jiadingapplication.activitys.ContactActivity1;
import com.dorrolor.hokai.jiadingapplication.activitys.CreateGroupActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.LianXiRenFenZuAdapter2;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZuBean;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;
import com.dorrolor.hokai.jiadingapplication.bean.GroupListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.CharacterParser;
import com.dorrolor.hokai.jiadingapplication.contact.PinyinComparator;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The fragment is its own refresh listener and item-click listener, and init registers it as both.
 */
public class MeetingFragment3 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Keys for the arguments bundle; the value under param1 also becomes the title text through
     * rose.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * 创建并编辑群组Code
     */
    public static final int CODE_CREATE_GROUP = 100;
    /**
     * onActivityResult handles both request codes the same way, re-splitting the returned group
     * list with formatDate.
     */
    public static final int CODE_EDIT_GROUP = 101;
    /**
     * Action string for the broadcast filter built in onCreate.
     */
    private static final String CREATE_GROUP = "createGroup";
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyView mEmptyView;
    private static final String TAG = "MeetingFragment2";
    //把联系人集合根据层次分组
    List<ContactFenZu> contacts = new ArrayList<>();
    private StickyListHeadersListView listView0;
    /**
     * Built in onCreate over contacts and list1, so code changes those lists in place and then
     * calls adapter.refresh() instead of giving the adapter new lists.
     */
    private LianXiRenFenZuAdapter2 adapter;
    private TextView tvTitle;
    private String mParam1;
    private String mParam2;
    private CharacterParser characterParser;
    private ClearEditText mClearEditText;

    private PinyinComparator pinyinComparator;
    /**
     * Sent as the type extra when an ordinary group row opens ContactActivity1.
     */
    private static int GETCONTACT = 106;
    //存储人员列表数据
    private Map<String, List<ContactFenZu>> maps = new HashMap<>();
    /**
     * Reused buffer: it is cleared and refilled from the clicked entry each time before it is
     * passed to AllXiaoZuActivity1.
     */
    ArrayList<ContactFenZu> clildContacts = new ArrayList<>();
    /**
     * Group rows the adapter shows: the create row, the aggregate row, then the ordinary groups.
     */
    private List<GroupBean> list1 = new ArrayList<>();
    /**
     * Groups whose names end in 代表小组; they are not listed directly and are reached only through
     * the aggregate row.
     */
    private List<GroupBean> list2 = new ArrayList<>();
    private MyBroastReceiver myBroastReceiver;
    /**
     * Title text; it stays "" when the fragment has no arguments.
     */
    private String rose = "";
    /**
     * Replaced on every filledData call and keyed by full pinyin.
     */
    private Map<String, String> firstZi = null;
    public boolean isSearching = false;
    /**
     * Keeps the parameters in the arguments bundle so onCreate can read them back, including after
     * the framework recreates the fragment.
     */
    public static MeetingFragment3 newInstance(String param1, String param2) {
        MeetingFragment3 fragment = new MeetingFragment3();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public MeetingFragment3() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both params stay null and the title stays empty.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            rose = mParam1;
        }
        // The adapter is created before any view exists and wraps lists that are still empty; init
        // attaches it to the list later.
        adapter = new LianXiRenFenZuAdapter2(context, contacts, list1);
        myBroastReceiver = new MyBroastReceiver();
        //监听创建群信息
        IntentFilter intentFilter = new IntentFilter(CREATE_GROUP);
        // Any of the three actions makes the receiver reload only the group list; the contacts are
        // left alone.
        intentFilter.addAction(getString(R.string.update));
        intentFilter.addAction(getString(R.string.editor));

        // Registered on the host activity, and onDestroy unregisters it from the same activity.
        getActivity().registerReceiver(myBroastReceiver, intentFilter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With no parent container the fragment shows no view, and init does not run.
        if (container == null) {
            return null;
        }

        // mView is cached, so inflation, listener setup and the first two requests happen only
        // once; later calls return the same view.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(
                    R.layout.fragment_meeting_layout2, null);
            init(mView);
        }

        return mView;
    }

    public void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        tvTitle = (TextView) view.findViewById(R.id.title);
        listView0 = (StickyListHeadersListView) view.findViewById(R.id.list);
        mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        // 设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // filledData needs both of these objects.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The loading view stays up until the contacts request either succeeds (hideView) or fails
        // (error view).
        mEmptyView.showLoadingView();
        listView0.setOnItemClickListener(this);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listView0.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
            }
        });
        listView0.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
            }
        });
        listView0.setOnStickyHeaderOffsetChangedListener(new StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
            @Override
            public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
            }
        });
        listView0.setAdapter(adapter);
        tvTitle.setText(rose);
        // The two requests complete in no fixed order. This is fine because each one writes its
        // own collection: contacts or list1/list2.
        getTongXuLuList();
        getLoadAllGroup();

    }


    /**
     * 为ListView填充数据
     *
     */
    private void filledData(List<UserInfo> fenZuList) {
        firstZi = new HashMap<>();
        for (int i = 0; i < fenZuList.size(); i++) {
            UserInfo userInfo = fenZuList.get(i);
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(userInfo.getName());
            // The first pinyin character, uppercased, picks the section: pinyin "zhang" gives "Z",
            // and any character outside A to Z gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                userInfo.setFirstletter(sortString.toUpperCase());
            } else {
                userInfo.setFirstletter("#");
            }
            // Names with the same pinyin share one key, so the later name overwrites the earlier
            // one.
            firstZi.put(pinyin, characterParser.getFirstZi(userInfo.getName()));
        }
    }

    @Override
    public void onRefresh() {
        // Only a successful contacts response turns off the refresh spinner; the group callback
        // never touches it.
        getTongXuLuList();
        getLoadAllGroup();
    }

    //从服务器获取数据并展示
    private void getTongXuLuList() {
        //通过id和服务器获取资料
        final UserInfo userInfo = AppHelper.getUserInfo(context);
        // The stored user's id and token authenticate the request, so a user must be available
        // from AppHelper.
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken());

        OkHttpHelper.getInstance().post("contacts/list?", formEncodingBuilder, new MyCallback<ContactFenZuBean>() {
            @Override
            public void onSuccess(ContactFenZuBean contactFenZuBean) {
                // Any exception thrown while handling the response is caught and ignored, leaving
                // the list as it was.
                try {
                    mEmptyView.hideView();
                    // The spinner stops on every success response, whatever its code.
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (contactFenZuBean.getCode() == 0) {
                        List<ContactFenZu> contactFenZu = contactFenZuBean.getData();

                        //获取已经分好组的联系人
                        if (contactFenZu != null && contactFenZu.size() > 0) {
                            // isEmpty is shared with the group callback, which shows the empty
                            // view only when this flag is true and no group data came back.
                            isEmpty = false;
                            // The list is refilled in place because the adapter holds this exact
                            // list.
                            contacts.clear();
                            contacts.addAll(contactFenZu);
                            adapter.refresh();
                        } else {
                            // An empty result keeps the contacts already shown; only the flag
                            // changes.
                            isEmpty = true;
                        }
                    } else {
                        // A non-zero code shows the server's message and leaves the list
                        // unchanged.
                        Toast.makeText(context, contactFenZuBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            //遍历群联系人集合,找出里面代表小组的联系人
            public void getClildContactFenZu(List<ContactFenZu> conTactFenZu) {
                // Scans the entries and copies the children of each entry whose contact id is "2";
                // if several match, the last one wins.
                if (conTactFenZu == null || conTactFenZu.size() == 0) return;
                for (ContactFenZu fenzu3 :
                        conTactFenZu) {
                    if ("2".equals(fenzu3.getContacts().getId())) {
                        clildContacts.clear();
                        clildContacts.addAll(fenzu3.getList());
                    }
                }
            }

            @Override
            public void onError(Request request) {
                // The retry button re-sends only the contacts request, not the group request.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTongXuLuList();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //创建新组的编辑群组
        if ((CODE_CREATE_GROUP == requestCode || CODE_EDIT_GROUP == requestCode) && data != null) {
            // The "groups" extra must hold a serializable list of GroupBean.
            List<GroupBean> list = (List<GroupBean>) data.getSerializableExtra("groups");
            formatDate(list);
        }
    }



    /**
     * Both lists are rebuilt inside formatDate.
     */
    private LinkedList<GroupBean> otherList;
    private LinkedList<GroupBean> daiList;
    /**
     * Written by the contacts callback and the group callback alike.
     */
    boolean isEmpty = false;

    //从服务器读取所有小组数据
    public void getLoadAllGroup() {
        //通过id和服务器获取资料
        final UserInfo userInfo = AppHelper.getUserInfo(context);
        // Requests page 0 with a page size of 500, so at most that many groups are loaded.
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken()).add("pageSize", "500").add("pageNo", "0");


        OkHttpHelper.getInstance().post("chatgroup/list?", formEncodingBuilder, new MyCallback<GroupListBean>() {
            @Override
            public void onSuccess(GroupListBean groups) {
                try {
                    if (groups.getCode() == 0) {
                        GroupListBean.GroupList group = groups.getData();
                        // When data is null and contacts were empty, the empty view is shown;
                        // otherwise the current rows stay.
                        if (group != null) {
                            isEmpty = false;

                            List<GroupBean> list = group.getList();
                            // A null list leaves the existing group rows in place.
                            if (list != null) formatDate(list);

                        } else if (isEmpty) {
                            mEmptyView.showEmptyView();
                        }
                    } else {
                        Toast.makeText(context, groups.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                }

            }

            // A failed group request is ignored, and the previous group rows remain.
            @Override
            public void onError(Request request) {
            }
        });
    }


    //区分出所有小组与其它寻常群,其它寻常群放在list1集合
    //所有代表小组群放list2
    private void formatDate(List<GroupBean> list) {
           // The split runs for any list, an empty one too (the create and aggregate rows stay).
           // A null result leaves list1 and list2 as they were.
           otherList = new LinkedList<>();
        if (list != null) {
            list2.clear();
            list1.clear();
            adapter.refresh();            daiList = new LinkedList<>();
            // Example: names ["A代表小组", "B"] give list2=[A代表小组] and otherList=[B]; after the two
            // rows are prepended, list1 becomes [create, aggregate with amount "1", B].
            for (int i = 0; i < list.size(); i++) {
                GroupBean groupBean = list.get(i);
                //如果是代表小组
                if (groupBean.getName().endsWith("代表小组")) {
                    list2.add(groupBean);
                    //不是代表小组
                } else {
                    otherList.add(groupBean);
                }
            }

            GroupBean allList = new GroupBean();
            allList.setName("所有代表小组讨论群");
            allList.setId("-1");
            // The amount is the number of entries in list2, stored as a string.
            allList.setAmount(list2.size() + "");
            otherList.addFirst(allList);
            // This is added after the aggregate row, and addFirst puts the create row at the very
            // top.
            otherList.addFirst(new GroupBean("0", "+创建新讨论群组"));
            setGroup(otherList);

        }
    }

    /**
     * Clears list1 and copies the given rows into it; a null list leaves the group section empty.
     * The adapter is then redrawn.
     */
    public void setGroup(List<GroupBean> list) {
        list1.clear();
        if (list != null) list1.addAll(list);
        adapter.refresh();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds two item types, contact entries and group entries, and the click
        // branches on which one it is.
        Object object = adapter.getItem(position);
        if (object instanceof ContactFenZu) {
           //如果是个人，或者普通群组
            ContactFenZu contactFenZu = (ContactFenZu) object;
            ContactBean contactBean = contactFenZu.getContacts();
            // An entry with children opens the sub-list screen; an entry without children is
            // treated as a single contact.
            if(contactFenZu.getList()!=null&&contactFenZu.getList().size()>0){
                Intent intent = new Intent(context, AllXiaoZuActivity1.class);
                clildContacts.clear();
                clildContacts.addAll(contactFenZu.getList());
                intent.putExtra(getString(R.string.name),contactBean.getName());
                intent.putExtra(getString(R.string.isVisibilty), false);
                // clildContacts is an ArrayList, so it can be sent as a Serializable extra.
                intent.putExtra(getString(R.string.data), clildContacts);
                startActivity(intent);
            }else{
                String firstZi = contactBean.getName();
                String workflag = contactBean.getWorkflag();
                String type = "0";
                String id2 = contactBean.getId();
                // Opens the contact screen with type "0" and the back title 通讯录, passing the
                // contact's name, id and workflag.
                ActivityUtils.toContactActivity(context, CODE_CREATE_GROUP, "通讯录", firstZi, id2, type, workflag);
            }




        } else if (object instanceof GroupBean) {

           //如果是所有代表小组群，寻常群，或新建群组
            GroupBean groupBean = (GroupBean) object;
            //如果是所有代表小组
            if ("所有代表小组讨论群".equals(groupBean.getName())) {
                //跳转到新的界面
                Intent intent = new Intent(context, AllGroupActivity.class);
                // list2 is an ArrayList, so the cast to Serializable holds.
                intent.putExtra(getString(R.string.data), (Serializable) list2);
                startActivity(intent);
            } else if ("+创建新讨论群组".equals(groupBean.getName())) {//创建新群组
                Bundle bundle = new Bundle();
                // The request code CODE_CREATE_GROUP matches the branch in onActivityResult that
                // re-splits the returned "groups".
                bundle.putInt("com.dorrolor.group.type", 0);
                ActivityUtils.toForResult(context, CreateGroupActivity.class, bundle, CODE_CREATE_GROUP);
            } else {//是普通群组

                //跳转到新的界面
                Bundle bundle = new Bundle();
                // All extra keys come from string resources, so the receiving screen must read the
                // same resources.
                bundle.putString(getString(R.string.groupName), groupBean.getName());
                bundle.putString(getString(R.string.groupId), groupBean.getId());
                bundle.putString(getString(R.string.beforeTitle), "通讯录");
                bundle.putString(getString(R.string.title), groupBean.getName());
                bundle.putInt(getString(R.string.type), GETCONTACT);
                Intent intent = new Intent(context, ContactActivity1.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    }

    public void getContacts(List<ContactFenZu> cotactFenZu) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the activity does not keep delivering
        // broadcasts to a destroyed fragment.
        getActivity().unregisterReceiver(myBroastReceiver);
    }


    /**
     * The intent's content is ignored; any matching broadcast just reloads the group list.
     */
    public class MyBroastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            getLoadAllGroup();
        }
    }

    /**
     * Replaces list2 with the given groups and cuts list1 down to the create row and the aggregate
     * row. The ordinary groups disappear until formatDate runs again, and a null argument changes
     * nothing.
     */
    public void updateDate(List<GroupBean> AllDaiList){
        if(AllDaiList==null)return;
        list2.clear();
        list2.addAll(AllDaiList);
        list1.clear();
        list1.add(new GroupBean("0","+创建新讨论群组"));
        GroupBean groupBean = new GroupBean();
        groupBean.setName("所有代表小组讨论群");
        // The id differs from the "-1" that formatDate uses, but onItemClick matches the aggregate
        // row by name, so both versions open AllGroupActivity.
        groupBean.setId("all_group");
        groupBean.setAmount(list2.size()+"");
        list1.add(groupBean);
        adapter.refresh();
    }
}
