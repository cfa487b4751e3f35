/*
 * Loads a list of contact groups and people from the push-list endpoint, shows it through
 * adapter2, and hands the checked groups back to the caller as an activity result. The fetched
 * rows live in fenZuList, which backs adapter2. Tapping a row records its id in the static field
 * select and clears selectGroup. The tap then opens either a sub-group screen with the row's
 * children or a person detail screen. Member picks come back as a "selectPerson" broadcast;
 * MyReceiver stores them in the static values map under selectGroup and checks the matching row.
 * Submitting joins every id in values into one comma-separated string and finishes with RESULT_OK.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.CreateGroupFenZuAdapter;
import com.dorrolor.hokai.jiadingapplication.adapter.CreateGroupFenZuAdapter2;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZuBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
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

public class SelectTuiActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    private View back;
    private Button sumbitBtn;
    private TextView beforeTitle;
    private TextView title;
    private ListView listView;
    /**
     * Built over datas but never attached to listView, which shows adapter2; onResume refreshes it
     * and sumbit1 reads its checked group.
     */
    private CreateGroupFenZuAdapter adapter;
    private CreateGroupFenZuAdapter2 adapter2;
    private static final String TAG = "SelectFenZuActivity";
    protected List<ContactBean> datas;
    public List<String> ids;//所有
    /**
     * Reused buffer for the tapped group's children. It is cleared and refilled on each group tap
     * before being sent as the data extra.
     */
    private ArrayList<ContactFenZu>  clildContacts;//所有
    /**
     * Static, so it outlives this activity and any class can reach it. init replaces it with a new
     * map, and each broadcast MyReceiver handles clears it before putting one entry.
     */
    public static Map<String,List<String>> values;//选中  String-->id List-->组内成员id
    private List<ContactFenZu> fenZuList;//所有
    private RefreshLayout swipeRefreshLayout;
    private MyReceiver myReceiver;
    private EmptyView mEmptyView;
    /**
     * Static; set on every row tap to that row's contact id.
     */
    public static String select;//点击的小组id
    /**
     * Static; this class only resets it to an empty string. onActivityResult and MyReceiver
     * compare it against each row's contact id to decide which row to check.
     */
    public static String selectGroup;//锁定的小组
    /**
     * onActivityResult accepts this request code but takes no action for it.
     */
    public static final int REQUEST_FEN_ZU=200;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView must run before setListener and init, because both use the views it looks up.
        setContentView(R.layout.activity_select_tui);
        //给activity设置 隐藏与显示的监听
        HideIMEUtil.wrap(this);
        findView();
        setListener();
        init();
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("selectPerson");
        // Priority only affects ordered broadcasts, where higher values are delivered first. The
        // receiver is unregistered in onDestroy.
        filter.setPriority(9999);
        registerReceiver(myReceiver, filter);
    }

    @Override
    public void findView() {
       back=findViewById(R.id.back);
       beforeTitle=(TextView)findViewById(R.id.beforeTitle);
       title=(TextView)findViewById(R.id.title);
       mEmptyView=(EmptyView)findViewById(R.id.emptyView);
       swipeRefreshLayout=(RefreshLayout)findViewById(R.id.swipeRefreshLayout);
       listView=(ListView)findViewById(R.id.listview);
       sumbitBtn=(Button)findViewById(R.id.submitTitle);

    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        // The list has no header view, so position i indexes fenZuList directly.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //重置
                SelectTuiActivity.selectGroup = "";
                ContactFenZu bean = fenZuList.get(i);
                select = bean.getContacts().getId();
                // A non-empty child list marks a group row; an empty one marks a single person.
                if (bean.getList().size() > 0) {
                    //小组
                    Intent intent = new Intent(context,AllXiaoZuActivity1.class);
                    //重新添加
                    clildContacts.clear();
                    clildContacts.addAll(bean.getList());
                    intent.putExtra(getString(R.string.isVisibilty), true);
                    intent.putExtra(getString(R.string.name), bean.getContacts().getName());
                    intent.putExtra(getString(R.string.id), bean.getContacts().getId());
                    // The ArrayList goes through the Serializable overload of putExtra.
                    intent.putExtra(getString(R.string.data), clildContacts);
                    intent.putExtra(getString(R.string.activity), "SelectFenZuActivity");
                    startActivity(intent);
                } else {
                    //人员
                    ContactBean contactBean = bean.getContacts();
                    String name = contactBean.getName();
                    String contactId = contactBean.getId();
                    String workflag = contactBean.getWorkflag();
                    //人员详情
                    Bundle bundle = new Bundle();
                    bundle.putInt(getString(R.string.type),109);
                    bundle.putString(getString(R.string.beforeTitle),"返回");
                    bundle.putString(getString(R.string.title),"选择人员");
                    bundle.putString(getString(R.string.contactId),contactId);
                    bundle.putString(getString(R.string.workflag), workflag);
                    bundle.putString(getString(R.string.index), contactBean.getId());
                    bundle.putString(getString(R.string.groupId), contactBean.getId());
                    bundle.putString(getString(R.string.activity), "SelectFenZuActivity");
                    Intent mIntent = new Intent(context,ContactActivity1.class);
                    mIntent.putExtras(bundle);
                    startActivity(mIntent);
                }

            }
        });
    }

    @Override
    public void init() {
        values = new HashMap<>();
        fenZuList = new ArrayList<>();
        clildContacts = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        beforeTitle.setText("返回");
        title.setText("选择推送小组");
        sumbitBtn.setVisibility(View.VISIBLE);
        sumbitBtn.setText("选择");
        datas = new ArrayList<>();
        adapter = new CreateGroupFenZuAdapter(datas,context);
        adapter2 = new CreateGroupFenZuAdapter2(fenZuList,context);
        adapter2.setIsVisibility(false);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        // Only adapter2, over fenZuList, is shown, so every list change must go through fenZuList
        // and adapter2.notifyDataSetChanged.
        listView.setAdapter(adapter2);
        mEmptyView.showLoadingView();
        ids = new ArrayList<>();
        // Called last so that fenZuList and adapter2 exist when the callback fires.
        getFenZuList();
    }
    /**
     * Shared by init and pull-to-refresh. It posts userId and accessToken, and on success replaces
     * fenZuList with the returned entries, leaving out any entry whose contact id is "2".
     */
    public void getFenZuList(){
        UserInfo info = AppHelper.getUserInfo(this);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId",info.getId())
                .add("accessToken",info.getAccessToken());
        OkHttpHelper.getInstance().post("contacts/push/list?",
                builder,
                new MyCallback<ContactFenZuBean>() {
                    @Override
                    public void onError(Request request) {
                        // On failure the spinner stops and the error view shows, while fenZuList
                        // keeps its previous rows.
                        swipeRefreshLayout.setRefreshing(false);
                        mEmptyView.showErrorView();
                    }

                    @Override
                    public void onSuccess(ContactFenZuBean result) {
                      try {
                          // The spinner and empty view are cleared before the code check, so this
                          // happens whatever code the server returns.
                          swipeRefreshLayout.setRefreshing(false);
                          mEmptyView.hideView();
                          if (result.getCode() == 0){
                              List<ContactFenZu> data = result.getData();
                              // A null list returns before the clear, so the old rows stay and
                              // adapter2 is not notified.
                              if (data == null){
                                  return;
                              }
                              // Clear then refill, so a refresh replaces rows instead of appending
                              // them.
                              fenZuList.clear();
                              if (data !=null && data.size()> 0){
                                  for (ContactFenZu contactFenZu : data) {
                                      // Putting the literal first means a null id does not throw;
                                      // it simply fails the match and the row is kept.
                                      if (!"2".equals(contactFenZu.getContacts().getId())){
                                          fenZuList.add(contactFenZu);
                                      }
                                  }
                              }else {
                                  mEmptyView.showEmptyView();
                              }
                              adapter2.notifyDataSetChanged();
                          }else {
                              // A non-zero code shows the server message and leaves the rows
                              // unchanged.
                              Toast(result.getMsg());
                          }
                      }catch (Exception e){

                        }
                    }
                }
        );
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, change nothing.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    //勾选锁定的小组
                    if (selectGroup != null) {
                        // Checks the row whose id equals selectGroup and notifies adapter2 only
                        // when the flag actually changes from unchecked.
                        for (int i = 0; i < fenZuList.size(); i++) {
                            if (selectGroup.equals(fenZuList.get(i).getContacts().getId())) {
                                if (!fenZuList.get(i).getContacts().isCheck()) {
                                    fenZuList.get(i).getContacts().setIsCheck(true);
                                    adapter2.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                case REQUEST_FEN_ZU:
                    break;
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.submitTitle:
                // With no checked rows, the user stays on this screen with a toast and nothing is
                // returned.
                if (adapter2.getCheckGroupCount()== 0){
                    Toast("您尚未选择小组和人员");
                    return;
                }
                sumbit();
                break;
        }
    }
    //获取人员id
    public StringBuffer getContans(String id){
        StringBuffer ids = new StringBuffer();
        final UserInfo info = AppHelper.getUserInfo(this);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId",info.getId())
                .add("accessToken",info.getAccessToken())
                .add("id",id);
        OkHttpHelper.getInstance().post("contacts/detail/get?",
                builder,
                new MyCallback<ContactListBean>() {
                    @Override
                    public void onError(Request request) {
                    }

                    @Override
                    public void onSuccess(ContactListBean result) {
                        if (result.getCode() == 0){
                            List<UserInfo> data = result.getData();
                            if (data !=null && data.size()> 0){
                                for (int i = 0 ; i < data.size(); i++) {
                                    String id = data.get(i).getId();
                                    ids.append(id);
                                    ids.append(',');
                                }
                            }else {
                                Toast(result.getMsg());
                            }
                        }
                    }
                }
        );
        // The buffer is returned before the request finishes; the success callback appends to it
        // afterwards.
        return ids;
    }
    /**
     * 解析选中的小组
     */
    private void sumbit(){
        StringBuffer ids = new StringBuffer();
        Collection<List<String>> collection = values.values();
        for (List<String> iterator : collection) {
            for (String contactId: iterator) {
                ids.append(contactId);
                ids.append(',');
            }
        }
        //提交小组的name ,id
        Intent intent = new Intent();
        intent.putExtra("ids",ids.toString());
        // The name and id of the checked groups come from adapter2, under plain-string keys.
        intent.putExtra("name", adapter2.getCheckGroupName());
        intent.putExtra("id", adapter2.getCheckGroupId());
        Log.e(TAG,"ids-->"+ids.toString() + "-->name-->" + adapter2.getCheckGroupName() + "-->id" + adapter2.getCheckGroupId());
        setResult(RESULT_OK, intent);
        finish();
    }
    public ContactBean getContacts(ContactFenZu contactFenZu) {
        if (contactFenZu.getList().size() == 0) {
            return contactFenZu.getContacts();
        } else {
            for (int i = 0; i < contactFenZu.getList().size(); i++) {
                getContacts(contactFenZu.getList().get(i));
            }
        }
        return null;
    }
    /**
     * Builds the same comma-joined ids as sumbit, but takes the checked group from adapter rather
     * than adapter2. It checks that count only after building the ids, and uses string-resource
     * keys for the extras.
     */
    private void sumbit1(){
        StringBuffer ids = new StringBuffer();
        Collection<List<String>> collection = values.values();
        for (List<String> iterator : collection) {
            for (String contactId: iterator) {
                ids.append(contactId);
                ids.append(',');
            }
        }
        //判断小组时候选择 提交小组的name ,id
        if (adapter.getCheckGroupCount()== 0){
            Toast("您尚未选择小组和人员");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.ids),ids.toString());
        intent.putExtra(getString(R.string.name), adapter.getCheckGroupName());
        intent.putExtra(getString(R.string.id), adapter.getCheckGroupId());
        setResult(RESULT_OK, intent);
        finish();
    }


    //SwipeRefreshLayout下拉刷新事件
    @Override
    public void onRefresh() {
        // The request callback stops the refresh spinner on both success and error.
        getFenZuList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }

    //接收选择人员的广播
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("selectPerson".equals(action)) {
                String activity = intent.getStringExtra("lanjie");
                List<String> arrayList = intent.getStringArrayListExtra(getString(R.string.ids));
                // Nothing changes unless selectGroup is set and matches a row's contact id.
                if (selectGroup != null) {
                    for (int i = 0; i < fenZuList.size(); i++) {
                        if (selectGroup.equals(fenZuList.get(i).getContacts().getId())) {
                            if (arrayList != null && arrayList.size() > 0) {
                                for (int j = 0; j < arrayList.size(); j++) {
                                }
                                // Clearing first keeps only the latest group's members. With
                                // values at {"A": ["1"]}, a broadcast for B with ["3"] leaves
                                // {"B": ["3"]}, so sumbit returns "3,".
                                values.clear();
                                values.put(selectGroup, arrayList);
                            }
                            // The row is checked even when no ids arrived; in that case values
                            // keeps its previous contents.
                            fenZuList.get(i).getContacts().setIsCheck(true);
                            adapter2.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }
}
