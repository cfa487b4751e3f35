/*
 * Shows one sticky-header list that combines the contact directory groups with chat groups, each
 * loaded from its own endpoint. getTongXuLuList fills contacts and appends a synthetic "所有代表小组"
 * row built from the children of the group whose id is "2". getLoadAllGroup fetches up to 500 chat
 * groups. formatDate then splits them into names ending in "代表小组" (list2) and the rest, which,
 * headed by two synthetic action rows, become list1. LianXiRenFenZuAdapter1 reads contacts and
 * list1 directly and is refreshed after each change. A broadcast receiver reloads the chat groups,
 * and results from the create and edit screens are fed back through formatDate.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.dorrolor.hokai.jiadingapplication.adapter.LianXiRenFenZuAdapter1;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZuBean;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;
import com.dorrolor.hokai.jiadingapplication.bean.GroupListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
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
 * 代表小组建立类
 */
public class MeetingFragment2 extends BaseFragment implements  SwipeRefreshLayout.OnRefreshListener,AdapterView.OnItemClickListener {

    public static final int CODE_CREATE_GROUP = 100;            //创建讨论组
    public static final int CODE_EDIT_GROUP = 101;              //编辑小组
    /**
     * Sent as the type extra to ContactActivity1 when an ordinary chat group is tapped.
     */
    private static int GETCONTACT = 106;
    /**
     * Action for the create broadcast. Together with the update and editor resource actions it
     * forms the receiver's filter.
     */
    private static final String CREATE_GROUP="createGroup";     //创建新的组的广播事件

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String TAG = "MeetingFragment2";

    private String mParam1;
    private String mParam2;
    List<ContactFenZu> contacts=new ArrayList<>();         //通讯录分组集合
    private Map<String,List<ContactFenZu>> maps=new HashMap<>();
    /**
     * Replaced on each successful contacts fetch with the children of the group whose id is "2".
     * Its size becomes the amount on the synthetic "所有代表小组" row, and it is the data sent to
     * AllXiaoZuActivity1.
     */
    ArrayList<ContactFenZu> clildContacts=new ArrayList<>();         //代表小组集合
    /**
     * The adapter's second source. It is handed over at construction and only ever cleared and
     * refilled, so each change shows after adapter.refresh.
     */
    private List<GroupBean> list1 = new ArrayList<>();              //讨论组数据源
    /**
     * Holds chat groups whose name ends with "代表小组". Its size is the amount on the "所有代表小组讨论群"
     * row, and it is the list passed to AllGroupActivity.
     */
    private List<GroupBean> list2 = new ArrayList<>();   //代表小组讨论群
    private LianXiRenFenZuAdapter1 adapter;
    /**
     * Rebuilt from scratch on every formatDate call, then copied into list1 by setGroup.
     */
    private LinkedList<GroupBean> otherList;                                 //其他讨论小组数据集合
    private LinkedList<GroupBean> daiList;
    private MyBroastReceiver myBroastReceiver;


    private StickyListHeadersListView listView0;

    /**
     * Set from param1 and shown as the title. It stays empty when no arguments were given.
     */
    private String rose="";
    private TextView tvTitle;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;             //下拉刷新


    public MeetingFragment2() {
        // Required empty public constructor
    }


    /**
     * Storing both strings in the arguments bundle lets onCreate read them back, including after
     * the fragment is recreated.
     */
    public static MeetingFragment2 newInstance(String param1, String param2) {
        MeetingFragment2 fragment = new MeetingFragment2();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            rose=mParam1;
        }
        // The adapter is built here, before any view exists, so a broadcast or activity result
        // handled early can still refresh it.
        adapter = new LianXiRenFenZuAdapter1(context,contacts,list1);
        myBroastReceiver=new MyBroastReceiver();
        IntentFilter filter = new IntentFilter(CREATE_GROUP);//创建新的代表小组监听
        filter.addAction(getString(R.string.update));
        filter.addAction(getString(R.string.editor));
        // Registered on the host activity and unregistered in onDestroy. Until then, each of the
        // three filter actions triggers getLoadAllGroup.
        getActivity().registerReceiver(myBroastReceiver, filter);


    }
    /**
     * Set true when the contacts fetch returns no groups, and false when either fetch returns
     * data. getLoadAllGroup shows the empty view only if its own data is null and this flag is
     * true, so the result depends on which response arrives first.
     */
    boolean isEmpty=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if(container==null)
            return  null;
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_meeting_layout2, null);
            init(mView);
        }

        return mView;
    }

    public void init(View view) {
        mEmptyView=(EmptyView)view.findViewById(R.id.emptyView);

        tvTitle=(TextView)view.findViewById(R.id.title);
        listView0=(StickyListHeadersListView)view.findViewById(R.id.list);
        mSwipeRefreshLayout=(SwipeRefreshLayout)view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Only a successful contacts response hides this loading view; the chat-group response
        // does not touch it.
        mEmptyView.showLoadingView();
        listView0.setOnItemClickListener(this);
        listView0.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView stickyListHeadersListView, View view, int i, long l, boolean b) {

            }
        });
        listView0.setOnStickyHeaderChangedListener(new StickyListHeadersListView.OnStickyHeaderChangedListener() {
            @Override
            public void onStickyHeaderChanged(StickyListHeadersListView stickyListHeadersListView, View view, int i, long l) {

            }
        });
        listView0.setOnStickyHeaderOffsetChangedListener(new StickyListHeadersListView.OnStickyHeaderOffsetChangedListener() {
            @Override
            public void onStickyHeaderOffsetChanged(StickyListHeadersListView stickyListHeadersListView, View view, int i) {

            }
        });
        listView0.setAdapter(adapter);
        tvTitle.setText(rose);
        // Both requests are sent together and may return in either order. Each one refreshes the
        // same adapter on its own.
        getTongXuLuList();
        getLoadAllGroup();
    }




    @Override
    public void onRefresh() {
        getTongXuLuList();//重新拉取通讯录列表
        getLoadAllGroup();
    }


    /**
     * 获取通讯录列表
     */
    private void getTongXuLuList() {
        //获取登录信息
        final UserInfo userInfo = AppHelper.getUserInfo(context);
        //构造请求参数
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken());
        //调用
        OkHttpHelper.getInstance().post("contacts/list?", formEncodingBuilder, new MyCallback<ContactFenZuBean>() {
            @Override
            public void onSuccess(ContactFenZuBean response) {
                try {
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (response.getCode() == 0) {
                        List<ContactFenZu> data = response.getData();
                        if (data!=null&&data.size() > 0) {
                            //1、添加数据
                            isEmpty=false;
                            // Unlike the plain directory screen, every group is kept here. For
                            // example, if group "2" has 5 children, the last row is "所有代表小组" with
                            // amount "5".
                            contacts.clear();
                            contacts.addAll(data);
                            getClildContactFenZu(data);
                            if(clildContacts.size()>0){//有全部代表小组
                                ContactFenZu contactFenZu=new ContactFenZu();
                                ContactBean contactBean=new ContactBean();
                                contactBean.setName("所有代表小组");
                                contactBean.setAmount(clildContacts.size()+"");
                                contactFenZu.setContacts(contactBean);
                                contacts.add(contactFenZu);
                            }
                            //2、刷新列表
                            adapter.refresh();
                        }else{//需要显示空的界面
                            isEmpty=true;
                        }
                    } else {
                        Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            /**
             * 挑选出代表小组直属联系人集合
             * @param data
             *
             */
            public void getClildContactFenZu(List<ContactFenZu> data){
                // When several groups have id "2", the last one wins, because each match clears
                // the list first. When none match, clildContacts keeps its earlier contents.
                if(data!=null&&data.size()!=0){

                    for (ContactFenZu contactFenZu:data) {
                        if("2".equals(contactFenZu.getContacts().getId())){//代表小组分组
                            clildContacts.clear();
                            clildContacts.addAll(contactFenZu.getList());
                        }
                    }
                }
            }

            @Override
            public void onError(Request request) {
                // The retry button re-fetches only the contact list, not the chat groups.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getTongXuLuList();
                    }
                });
            }
        });
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The create and edit screens return the full group list under "groups", and formatDate
        // rebuilds list1 and list2 from it. A null result intent is ignored.
        if((CODE_CREATE_GROUP==requestCode||CODE_EDIT_GROUP==requestCode)&&data!=null){
            List<GroupBean> arrayList=(List<GroupBean>)data.getSerializableExtra("groups");
            formatDate(arrayList);
        }
    }

    /**
     * 加载所有讨论组
     *
     */
    public void getLoadAllGroup() {
        UserInfo userInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder().add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("pageSize", "500")
                .add("pageNo", "0");
        OkHttpHelper.getInstance().post("chatgroup/list?", formEncodingBuilder, new MyCallback<GroupListBean>() {
            @Override
            public void onSuccess(GroupListBean response) {
                try {
                    if(response.getCode()==0){
                        GroupListBean.GroupList data=response.getData();
                        // If data is present but its list is null, nothing on screen changes.
                        if(data!=null){
                            isEmpty=false;
                            List<GroupBean> arrayList=  data.getList();
                            if(arrayList!=null){
                                //更新讨论组
                                formatDate(arrayList);
                            }
                        }else{//需要显示空的界面
                            if(isEmpty){
                                mEmptyView.showEmptyView();
                            }
                        }
                    }else{
                        Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }
            @Override
            public void onError(Request request) {
            }
        });
    }

    /**
     * Example: groups A, "一代表小组", B give list2 = [一代表小组] and list1 = [+创建新讨论群组, 所有代表小组讨论群 with
     * amount 1, A, B]. A null or empty input leaves list2 as it was, so the amount shows the
     * previous count.
     */
    private void formatDate(List<GroupBean> arrayList) {
        otherList = new LinkedList<>();
        if(arrayList!=null&&arrayList.size()>0){

            list2.clear();
            list1.clear();
            adapter.refresh();
            daiList=new LinkedList<>();
            for (int i = 0; i < arrayList.size(); i++) {
                GroupBean groupBean=arrayList.get(i);
                if(groupBean.getName().endsWith("代表小组")){
                    list2.add(groupBean);
                }else{
                    otherList.add(groupBean);
                }
            }
            GroupBean groupBean=new GroupBean();

            groupBean.setName("所有代表小组讨论群");
            groupBean.setId("-1");
            groupBean.setAmount(list2.size()+"");
            // Calling addFirst twice puts the create row ahead of the all-groups row, so the
            // create row is always first.
            otherList.addFirst(groupBean);//添加所有代表小组跳转bean
            otherList.addFirst(new GroupBean("0","+创建新讨论群组"));//添加创建新讨论群组跳转bean
            setGroup(otherList);
        }else{
            GroupBean groupBean=new GroupBean();
            groupBean.setName("所有代表小组讨论群");
            groupBean.setId("-1");
            groupBean.setAmount(list2.size()+"");
            otherList.addFirst(groupBean);
            otherList.addFirst(new GroupBean("0","+创建新讨论群组"));
            setGroup(otherList);
        }
    }
    //将讨论组放入list1
    public void setGroup(List<GroupBean> data){
           // list1 is replaced, not appended, so rows from an earlier load never pile up.
           list1.clear();
           if(data!=null){
               list1.addAll(data);
           }
          adapter.refresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // getItem returns a ContactFenZu from contacts or a GroupBean from list1, and the branches
        // below switch on that type. Synthetic rows are recognised by name only, so a real group
        // with the same name is handled as that synthetic row.
        Object object=adapter.getItem(position);
        if(object instanceof ContactFenZu){//通讯录分组
            ContactBean contactBean=((ContactFenZu)object).getContacts();
            if("所有代表小组".equals(contactBean.getName())){//点击了所有小组
                Intent intent = new Intent(context, AllXiaoZuActivity1.class);
                intent.putExtra(getString(R.string.data), clildContacts);
                startActivity(intent);
            }else{
                String name = contactBean.getName();
                String id1 = contactBean.getId();
                String workflag=contactBean.getWorkflag();
                // Non-synthetic directory groups open through ActivityUtils.toContactActivity with
                // 100, the back title "通讯录" and "0".
                ActivityUtils.toContactActivity(context, 100,"通讯录",name,id1,"0",  workflag);
            }
        }else  if(object instanceof GroupBean){//讨论组
            GroupBean groupBean=(GroupBean)object;
            if("所有代表小组讨论群".equals(groupBean.getName())){//所有代表小组讨论群
                Intent intent=new Intent(context, AllGroupActivity.class);
                // list2 is an ArrayList, so the cast to Serializable succeeds.
                intent.putExtra(getString(R.string.data),(Serializable) list2);
                startActivity(intent);
            }else if("+创建新讨论群组".equals(groupBean.getName())) {
                Bundle bundle = new Bundle();
                bundle.putInt("com.dorrolor.group.type", 0);
                // Launched with CODE_CREATE_GROUP, which is one of the two request codes
                // onActivityResult accepts.
                ActivityUtils.toForResult(context, CreateGroupActivity.class, bundle, CODE_CREATE_GROUP);
            }else{
                Bundle bundle = new Bundle();
                bundle.putString(getString(R.string.groupName),groupBean.getName());
                bundle.putString(getString(R.string.groupId),groupBean.getId());
                bundle.putString(getString(R.string.beforeTitle), "通讯录");
                bundle.putString(getString(R.string.title),groupBean.getName());
                bundle.putInt(getString(R.string.type), GETCONTACT);
                Intent intent = new Intent(context, ContactActivity1.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate on the same activity.
        getActivity().unregisterReceiver(myBroastReceiver);
    }

    public void getContacts(List<ContactFenZu> contactses)
    {
    }


    public class MyBroastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every matching broadcast triggers a full reload of the chat groups through
            // formatDate.
            getLoadAllGroup();
        }
    }

    /**
     * Replaces list2 with the given groups and rebuilds list1 as just two rows: the create row and
     * "所有讨论组", with id "all_group" and list2's size as its amount. onItemClick has no branch for
     * "所有讨论组", so tapping it opens ContactActivity1 with group id "all_group", like an ordinary
     * group.
     */
    public void updateDate(List<GroupBean> groupBeans){
        if(groupBeans!=null){
            list2.clear();
            list2.addAll(groupBeans);

            list1.clear();
            list1.add(new GroupBean("0","+创建新讨论群组"));
            GroupBean  groupBean=new GroupBean();
            groupBean.setName("所有讨论组");
            groupBean.setId("all_group");
            groupBean.setAmount(list2.size()+"");
            list1.add(groupBean);
            adapter.refresh();
        }
    }
}
