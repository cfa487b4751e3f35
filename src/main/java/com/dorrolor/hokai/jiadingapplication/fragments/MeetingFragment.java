/*
 * Shows two lists on one screen: contact groups in listView0 and a single summary row for chat
 * groups in listView1. init shows a loading view and starts two independent requests. The contacts
 * request fills contacts and appends a "所有代表小组" row when group "2" has children. The group request
 * keeps every group in list2 and puts one "所有讨论组" row with their count in list1. Taps are routed
 * by which list was clicked: summary rows open screens with clildContacts or list2, and other
 * contact rows open a contact list. onActivityResult and setGroup rebuild the group summary from
 * returned data.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.AllGroupActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.AllXiaoZuActivity1;
import com.dorrolor.hokai.jiadingapplication.adapter.LianXiRenFenZuAdapter;
import com.dorrolor.hokai.jiadingapplication.adapter.QunZuAdapter;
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
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MeetingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private static final String TAG = "MeetingFragment";
    /**
     * onActivityResult treats both request codes the same way: it reads a "groups" extra and
     * passes it to setGroup.
     */
    public static final int CODE_CREATE_GROUP = 100;
    public static final int CODE_EDIT_GROUP = 101;
    private LianXiRenFenZuAdapter adapter0;
    private QunZuAdapter adapter1;
    private ListView listView0;
    private ListView listView1;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private boolean isFristIn;

    /**
     * Backs adapter0 and is indexed by click position, including the appended summary row.
     */
    List<ContactFenZu> contacts = new ArrayList<>();
    /**
     * Children of the group with id "2", sent when the summary row is tapped. It is an ArrayList
     * so it can be passed as a Serializable extra.
     */
    ArrayList<ContactFenZu> clildContacts = new ArrayList<>();
    /**
     * list1 is what listView1 draws and holds the single summary row after a load. list2 holds
     * every group and is sent to AllGroupActivity.
     */
    private List<GroupBean> list1 = new ArrayList<>();
    private List<GroupBean> list2 = new ArrayList<>();

    //构造函数
    public MeetingFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapters are created once in onCreate and bound in init, so a reused mView keeps the
        // same adapters and lists.
        adapter0 = new LianXiRenFenZuAdapter(contacts, context);
        adapter1 = new QunZuAdapter(list1, context, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A null container means there is no parent to place the view in, so no view is made.
        if (container == null) {
            return null;
        }
        if (mView == null) {
            // Inflated with no parent, so the root's layout attributes are not resolved against
            // the container.
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_meeting_layout, null);
            init(mView);
        }
        return mView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFristIn) {

            }
        }
    }

    public void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        listView0 = (ListView) view.findViewById(R.id.lianXiRenList);
        listView1 = (ListView) view.findViewById(R.id.qunZuList);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The spinner is stopped only in the contacts request's onSuccess.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        listView0.setAdapter(adapter0);
        listView1.setAdapter(adapter1);
        // Both lists share this fragment as click listener, and onItemClick tells them apart by
        // view id.
        listView0.setOnItemClickListener(this);
        listView1.setOnItemClickListener(this);
        // Only the contacts request hides or replaces this loading view. The group request never
        // touches it.
        mEmptyView.showLoadingView();
        //获取联系人
        getTongXuLuList();
        //获取组
        getLoadAllGroup();
    }

    @Override
    public void onRefresh() {
        //获取联系人
        getTongXuLuList();
        //获取组
        getLoadAllGroup();
    }

    /**
     * Unlike the yearly list, this request sends no year field.
     */
    private void getTongXuLuList() {
        UserInfo userInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken());
        OkHttpHelper.getInstance().post("contacts/list?", builder, new MyCallback<ContactFenZuBean>() {
            @Override
            public void onSuccess(ContactFenZuBean result) {
                try {
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            List<ContactFenZu> data = result.getData();

                            if (data != null && data.size() > 0) {
                                // Example: three groups come back and group "2" has five children,
                                // so contacts ends with four rows and the last one shows amount
                                // "5".
                                contacts.clear();
                                contacts.addAll(data);
                                // clildContacts is replaced only when some group has id "2".
                                // Otherwise it keeps the previous load's children, and the summary
                                // row follows that size.
                                getClildContactFenZu(data);
                                //加入所有代表列表
                                if (clildContacts.size() > 0) {
                                    ContactFenZu contactFenZu = new ContactFenZu();
                                    ContactBean contactBean = new ContactBean();
                                    contactBean.setName("所有代表小组");
                                    contactBean.setAmount(clildContacts.size()+"");
                                    contactFenZu.setContacts(contactBean);
                                    contacts.add(contactFenZu);
                                }
                                adapter0.notifyDataSetChanged();
                            }
                        } else {
                            // A non-zero code shows the server message and leaves both contacts
                            // and the adapter as they were.
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            /**
             * 获取所有代表小组-小组联系人
             * @param data
             */
            public void getClildContactFenZu(List<ContactFenZu> data) {

                // If several groups have id "2", each one clears the list and the last one wins.
                if (data != null && data.size()!=0){
                    for(ContactFenZu temp : data){
                        if ("2".equals(temp.getContacts().getId())) {
                            clildContacts.clear();
                            clildContacts.addAll(temp.getList());
                        }
                    }
                }
            }

            @Override
            public void onError(Request request) {
                // Retry reruns both requests, because the error view replaced the whole screen.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getTongXuLuList();
                        getLoadAllGroup();
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored, so list1 and list2 stay as they were.
        if (data == null) {
            return;
        }
        if (CODE_CREATE_GROUP == requestCode) {
            // Both request codes expect a "groups" extra. A null result intent, for example when
            // the activity is cancelled without data, is ignored above.
            List<GroupBean> groups = (List<GroupBean>) data.getSerializableExtra("groups");
            setGroup(groups);
        } else if (CODE_EDIT_GROUP == requestCode) {
            List<GroupBean> groups = (List<GroupBean>) data.getSerializableExtra("groups");
            setGroup(groups);
        }
    }

    public void getContacts(List<ContactFenZu> contacts) {

    }

    /**
     * 获取所有的组
     */
    public void getLoadAllGroup() {
        UserInfo userInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken());
        // Runs independently of the contacts request, so either list may update first.
        OkHttpHelper.getInstance().post("chatgroup/list?", builder, new MyCallback<GroupListBean>() {
            @Override
            public void onSuccess(GroupListBean result) {
                try {
                    if (result != null) {
                        if (result.getCode() == 0) {
                            GroupListBean.GroupList data = result.getData();
                            if (data != null) {
                                List<GroupBean> list = data.getList();
                                if (list != null) {
                                    //设置值
                                    list2.clear();
                                    // list2 receives every group.
                                    list2.addAll(list);
                                    //设置只显示值
                                    list1.clear();
                                    // The summary row uses the fixed id "all_group" and counts the
                                    // groups. Example: four groups give amount "4".
                                    GroupBean groupBean = new GroupBean();
                                    groupBean.setName("所有讨论组");
                                    groupBean.setId("all_group");
                                    groupBean.setAmount(list.size() + "");
                                    list1.add(groupBean);
                                    adapter1.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A non-zero code shows the server message and leaves both group lists
                            // unchanged.
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Request request) {

            }
        });
    }

    public void setGroup(List<GroupBean> list) {
        // list1 is always rebuilt, but list2 is only replaced when a list was returned. Example:
        // null keeps list2 at 4 and shows amount "4".
        list1.clear();
        if (list != null) {
            list2.clear();
            list2.addAll(list);
        }
        GroupBean groupBean = new GroupBean();

        // The returned groups collapse to the single summary row, as after a load.
        groupBean.setName("所有讨论组");
        groupBean.setId("all_group");
        groupBean.setAmount(list2.size() + "");
        list1.add(groupBean);
        adapter1.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Both lists route here, and the view id picks the branch.
        if (adapterView.getId() == R.id.lianXiRenList) {
            //查看联系人列表
            ContactBean contactBean = contacts.get(i).getContacts();
            String title = contactBean.getName();
            // The summary row is found by its title text, so any row with that name takes this
            // branch.
            if ("所有代表小组".equals(title)) {
                Intent intent = new Intent(context, AllXiaoZuActivity1.class);
                intent.putExtra(getString(R.string.data), clildContacts);
                startActivity(intent);
            }else {
                String contactId = contactBean.getId();
                String workflag = contactBean.getWorkflag();
                // Ordinary groups open a contact list with request code 100, the back label "通讯录"
                // and "0" as given.
                ActivityUtils.toContactActivity(context, 100, "通讯录", title, contactId, "0", workflag);
            }
        } else if (adapterView.getId() == R.id.qunZuList) {
            // list1 holds at most the one summary row. Tapping it sends the full list2, an
            // ArrayList, so the Serializable cast holds.
            if (i>=0 && i<list1.size()) {
                //查看所有讨论组
                Intent intent = new Intent(context, AllGroupActivity.class);
                intent.putExtra(getString(R.string.data), (Serializable) list2);
                startActivity(intent);
            }
        }
    }


}
