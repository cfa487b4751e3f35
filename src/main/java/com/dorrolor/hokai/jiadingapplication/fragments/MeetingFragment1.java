/*
 * Shows the contact directory as a list of top-level groups fetched from the contacts/list
 * endpoint, with pull-to-refresh and a retry button when a request fails. init wires the views and
 * the adapter and starts the first fetch. getTongXuLuList posts the logged-in user's id and token,
 * and on success refills the shared contacts list that the adapter reads, leaving out two fixed
 * group ids. Tapping a row opens a work screen, a contact screen or a sub-group screen, chosen by
 * the group's name and by whether it has child groups. The tv_search text view opens
 * SearchActivity rather than filtering this list in place.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.AllXiaoZuActivity1;
import com.dorrolor.hokai.jiadingapplication.activitys.SearchActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.WorkActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.LianXiRenFenZuAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZuBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 */
public class MeetingFragment1 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    public static final int CODE_CREATE_GROUP = 100;
    public static final int CODE_EDIT_GROUP = 101;
    /**
     * Sent under the type key to WorkActivity. It shares the value 100 with CODE_CREATE_GROUP, but
     * here it is only a bundle extra, not a request code.
     */
    private static final int TYPE_SELECT_PEOPLE = 100;
    private static final String TAG = "MeetingFragment";

    /**
     * The adapter is built on this same list instance, so the list must be changed in place
     * (clear/add) and then notified, never reassigned.
     */
    private List<ContactFenZu> contacts = new ArrayList<>();   //通讯录数据源
    private LianXiRenFenZuAdapter adapter0;                     //首页联系人适配器
    private ClearEditText mClearEditText;                       //搜索框
    private ListView listView0;                                 //联系人列表
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;             //下拉刷新
    /**
     * Reused on every tap of a group that has children: it is cleared, refilled and sent through
     * the Serializable overload of putExtra, because ArrayList is Serializable.
     */
    private ArrayList<ContactFenZu> clildContacts=new ArrayList<>();//点击通讯录中选择全部小组传递参数时用到
    private TextView tvSearch;             //模拟搜索框
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container, no view is inflated at all.
        if (container == null)
            return null;
        // Once mView is set, later calls return the cached layout, so init and its network fetch
        // are not repeated when the view is recreated.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_meeting_layout, null);
            init(mView);
        }

        return mView;
    }

    public void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        tvSearch = (TextView) view.findViewById(R.id.tv_search);    //模拟搜索框

        listView0 = (ListView) view.findViewById(R.id.lianXiRenList);
        mClearEditText=(ClearEditText)view.findViewById(R.id.filter_edit);
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter reads the contacts field directly; onSuccess fills that list and then calls
        // notifyDataSetChanged.
        adapter0 = new LianXiRenFenZuAdapter(contacts, context);
        listView0.setAdapter(adapter0);
        listView0.setOnItemClickListener(this);

        tvSearch.setOnClickListener(new View.OnClickListener() {    //模拟搜索框点击显示联系人结果界面
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,SearchActivity.class);
                // The "tongxun" value is stored under the key taken from the R.string.type
                // resource.
                intent.putExtra(getString(R.string.type),"tongxun");
                startActivity(intent);
            }
        });
        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The loading view stays up until the first response: onSuccess hides it, and onError
        // replaces it with the error view.
        mEmptyView.showLoadingView();
        getTongXuLuList();  //通讯录列表
    }

    @Override
    public void onRefresh() {
        // A refresh only re-runs the fetch; both callbacks stop the spinner.
        getTongXuLuList();//重新拉取通讯录列表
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
        // Logs the URL with userId appended as a query string. The real request sends userId and
        // accessToken in the form body instead.
        Log.e(TAG,  OkHttpHelper.getAbsoluteUrl("contacts/list?")+"userId"+"="+userInfo.getId());

        //调用
        OkHttpHelper.getInstance().post("contacts/list?", formEncodingBuilder, new MyCallback<ContactFenZuBean>() {
            @Override
            public void onSuccess(ContactFenZuBean response) {
                try {
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A code of 0 means success; any other code shows the server's msg as a toast.
                    // A null or empty data list leaves the previous rows on screen.
                    if (response.getCode() == 0) {
                        List<ContactFenZu> data = response.getData();
                        if (data!=null&&data.size() > 0) {
                            //1、添加数据
                            contacts.clear();
                            for (int i = 0; i < data.size(); i++) {
                              // Groups whose id is "139" or "42" are kept off the list. Calling
                              // equals on the literal keeps a null id from throwing at this
                              // comparison.
                              if(!"139".equals(data.get(i).getContacts().getId())&&!"42".equals(data.get(i).getContacts().getId())){//过滤掉指定分组
                                contacts.add(data.get(i));
                              }
                            }
                            //2、刷新列表
                            adapter0.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Request request) {
                // On failure the list already on screen is not cleared. The retry button re-runs
                // the same request with fresh credentials.
                mSwipeRefreshLayout.setRefreshing(false);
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

    public void getContacts(List<ContactFenZu> contactses) {

        if (contactses != null && contactses.size() == 0) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes contacts directly. This holds because the adapter is built on the
        // same list and no header views are added to listView0.
        ContactFenZu contactFenZu = contacts.get(position);
        ContactBean contactBean = contactFenZu.getContacts();
        // A group with no child list is a leaf and opens a screen for that group. A group with
        // children shows those children in AllXiaoZuActivity1.
        if (contactFenZu.getList() == null || contactFenZu.getList().size() <= 0) {
                String name = contactBean.getName();
                String id1 = contactBean.getId();
                String workflag=contactBean.getWorkflag();
                // The two chair names shown go to WorkActivity with a bundle holding the back
                // title, title, type, contact id and workflag. Every other leaf goes through
                // ActivityUtils.toContactActivity1 with 106 and "0" as fixed arguments.
                if ("专委会主任".equals(name)||"专委会副主任".equals(name)) {
                    Intent intent = new Intent(context, WorkActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.beforeTitle), "返回");
                    bundle.putString(getString(R.string.title), name);
                    bundle.putInt(getString(R.string.type), TYPE_SELECT_PEOPLE);
                    bundle.putString(getString(R.string.contactId), id1);
                    bundle.putString(getString(R.string.workflag),workflag);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                } else {
                    ActivityUtils.toContactActivity1(context, 106, "返回", name,id1,"0",workflag);
                }
        }else{
            //一级小组有二级小组的情况
            Intent intent = new Intent(context, AllXiaoZuActivity1.class);
            // Clearing before addAll stops children of a previously tapped group from being
            // carried into this intent.
            clildContacts.clear();
            clildContacts.addAll(contactFenZu.getList());
                intent.putExtra(getString(R.string.name), contactBean.getName());
                intent.putExtra(getString(R.string.isVisibilty), false);
                intent.putExtra(getString(R.string.data), clildContacts);
                startActivity(intent);


        }
    }
}
