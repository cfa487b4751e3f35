/*
 * Shows the server's contact groups as a selectable list and returns the chosen group's name and
 * id to its caller. init binds an empty list to a FenZuAdapter and calls getFenZuList, whose
 * callback refills that list and notifies the adapter; pull-to-refresh repeats the fetch. Tapping
 * a row opens a child screen for result and passes the row position, so onActivityResult can ask
 * the adapter to update that row. Both back paths edit the static CreateNoticeActivity.values map,
 * which this screen shares with that activity.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.FenZuAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZuBean;
import com.dorrolor.hokai.jiadingapplication.bean.Tag;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectFenZuActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
    public static final int TYPE_FEN_ZU = 0;
    public static final int TYPE_TAG = 1;
    private int type;
    private TextView beforeTitle;
    private TextView title;
    private View back;
    private EmptyView mEmptyView;
    private FenZuAdapter adapter;
    private RefreshLayout swipeRefreshLayout;
    private ListView listView;
    private List<ContactFenZu> datas;
    /**
     * Sent as the type extra to the WorkActivity and ContactActivity screens; its value 0 equals
     * TYPE_FEN_ZU.
     */
    public static final int TYPE_SELCT_PEOPLE=0;
    private Button sumbitBtn;
    private List<Tag> tags;
    private static final String TAG = "SelectFenZuActivity";
    /**
     * Static, so the value is shared by every instance and can be read from other classes. Each
     * row tap sets it to -1 before opening a child screen.
     */
    public static int curPos;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_ren_dai_meeting);
        findView();
        setListener();
        init();
    }
    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle=(TextView)findViewById(R.id.beforeTitle);
        title=(TextView)findViewById(R.id.title);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout)findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.listview);
        sumbitBtn = (Button)findViewById(R.id.submitTitle);
    }
    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                curPos=-1;
                ContactFenZu contactFenZu=datas.get(i);
                ContactBean contactBean=datas.get(i).getContacts();
                // A group with child entries opens AllXiaoZuActivity1 with that child list. A
                // group without children opens a person-picking screen instead.
                if(contactFenZu.getList().size()>0){
                    Intent intent=new Intent(SelectFenZuActivity.this, AllXiaoZuActivity1.class);
                    intent.putExtra(getString(R.string.name),contactFenZu.getContacts().getName());
                    // The cast throws ClassCastException if the list's runtime class does not
                    // implement Serializable.
                    intent.putExtra(getString(R.string.data), (Serializable) contactFenZu.getList());
                    intent.putExtra(getString(R.string.activity),TAG);
                    intent.putExtra(getString(R.string.id),contactBean.getId());
                    intent.putExtra(getString(R.string.pos),i);
                    startActivityForResult(intent,0);
                }else{
                    String name = contactBean.getName();
                    String contactId = contactBean.getId();
                    String workFlag = contactBean.getWorkflag();
                    Bundle bundle = new Bundle();
                    // Two specific group names go to WorkActivity. Every other group without
                    // children goes to ContactActivity, which also receives this class's TAG as
                    // the activity extra.
                    if("专委会主任".equals(name)||"专委会副主任".equals(name)){
                        Intent intent = new Intent(context,WorkActivity.class);
                        bundle.putString(getString(R.string.beforeTitle),"返回");
                        bundle.putString(getString(R.string.title),name);
                        bundle.putString(getString(R.string.contactId),contactId);
                        bundle.putString(getString(R.string.workflag),workFlag);
                        bundle.putString(getString(R.string.index),contactBean. getId());
                        bundle.putString(getString(R.string.groupId),contactBean.getId());
                        bundle.putInt(getString(R.string.type),TYPE_SELCT_PEOPLE);
                        // The row position travels with the request, so the result can name the
                        // row to refresh in onActivityResult.
                        intent.putExtra(getString(R.string.pos),i);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,0);
                    }
                    else{
                        bundle.putInt(getString(R.string.type),TYPE_SELCT_PEOPLE);
                        bundle.putString(getString(R.string.beforeTitle),"返回");
                        bundle.putString(getString(R.string.title),"选择人员");
                        bundle.putString(getString(R.string.contactId),contactId);
                        bundle.putString(getString(R.string.workflag),workFlag);
                        bundle.putString(getString(R.string.index),contactBean.getId());
                        bundle.putString(getString(R.string.groupId),contactBean. getId());
                        Intent intent = new Intent(SelectFenZuActivity.this.context,ContactActivity.class);
                        intent.putExtra(getString(R.string.activity),TAG);
                        intent.putExtra(getString(R.string.pos),i);
                        intent.putExtras(bundle);
                        startActivityForResult(intent,0);
                    }
                }
            }
        });
    }
    @Override
    public void init() {
        getIntent().getExtras();
        beforeTitle.setText("返回");
        title.setText("推送分组");
        sumbitBtn.setVisibility(View.VISIBLE);
        sumbitBtn.setText("选择");
        // datas is created once here and afterwards only cleared and refilled. The list object
        // given to the adapter is therefore the same one the fetch callback edits.
        datas = new ArrayList<>();
        adapter = new FenZuAdapter(datas, context);
        adapter.setIsVisibilty(false);
        adapter.setmListView(listView);
        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        listView.setAdapter(adapter);
        // The loading view stays until the fetch callback hides it or swaps it for the error view.
        mEmptyView.showLoadingView();
        getFenZuList();
    }
    public void getFenZuList(){
        // Posts the current user's id and access token as form fields to the contacts/list path
        // and parses the reply as a ContactFenZuBean.
        String url = "contacts/list?";
        UserInfo user = AppHelper.getUserInfo(this);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", user.getId())
                .add("accessToken",user.getAccessToken());
        OkHttpHelper.getInstance().post(url, builder,new MyCallback<ContactFenZuBean>(){

            @Override
            public void onError(Request request) {
                // When the request fails, the refresh spinner stops and the empty view switches to
                // its error state. The list keeps whatever rows it had.
                swipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
            }

            @Override
            public void onSuccess(ContactFenZuBean data) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    // A code of 0 is the only case that touches the list. Any other code just
                    // shows the server's message as a toast.
                    if(data.getCode()==0){
                        // This local datas shadows the field, so the code below reaches the field
                        // through SelectFenZuActivity.this.
                        List<ContactFenZu> datas = data.getData();
                        if(datas==null) return;
                        // Clearing before refilling makes a refresh replace the rows rather than
                        // add to them.
                        SelectFenZuActivity.this.datas.clear();
                        if(datas!=null&&datas.size()>0){
                            for(int i=0;i<datas.size();i++){
                                // Groups with id 6, 139 or 42 are skipped. For example, a reply
                                // with ids 6, 7 and 42 leaves only the group with id 7 in the
                                // list.
                                if("6".equals(datas.get(i).getContacts().getId())
                                        ||"139".equals(datas.get(i).getContacts().getId())
                                        ||"42".equals(datas.get(i).getContacts().getId())){
                                    continue;
                                }else{
                                    SelectFenZuActivity.this.datas.add(datas.get(i));
                                }
                            }
                        }else{
                            // The empty view appears only when the server sent an empty list.
                            mEmptyView.showEmptyView();
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast(data.getMsg());
                    }
                }catch (Exception e){

                }

            }

        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                // For each listed group whose id is a key in CreateNoticeActivity.values, that key
                // is removed. Leaving by the back view therefore drops only these groups' entries
                // from the shared map.
                if(datas!=null&&datas.size()>0){
                    if(CreateNoticeActivity.values!=null){
                        for(int i=0;i<datas.size();i++){
                            if(CreateNoticeActivity.values.containsKey(datas.get(i).getContacts().getId())){
                                LogUtil.e("zmm","删除了----》"+datas.get(i).getContacts().getName());
                                    CreateNoticeActivity.values.remove(datas.get(i).getContacts().getId());
                            }
                        }
                    }
                }
                // Result code 0 is Activity.RESULT_CANCELED, so the caller sees no selection.
                setResult(0);
                finish();break;
            case R.id.submitTitle:
                sumbit();break;
        }
    }

    private void sumbit() {
        // Submitting needs a group chosen in the adapter. With none chosen, a toast asks for one
        // and the screen stays open.
        if(adapter.getSelectGroup()==null){
            Toast("请选择一个分组");
            return;
        }
        adapter.getCheckGroupName();
        adapter.getCheckGroupId();
        ContactFenZu selectGroup = adapter.getSelectGroup();
        Intent intent = new Intent();
        // The caller gets the chosen group's name and id under the name and id string-resource
        // keys, together with RESULT_OK.
        intent.putExtra(getString(R.string.name),selectGroup.getContacts().getName());
        intent.putExtra(getString(R.string.id),selectGroup.getContacts().getId());
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public void onRefresh() {
        getFenZuList();
    }
    int pos;
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A result without a pos extra gives -1, which skips the row update. Only request code
            // 0 is handled, and every row tap here uses that code.
            pos=data.getIntExtra(getString(R.string.pos),-1);
            switch (requestCode) {
                case 0:
                    if(pos!=-1)
                        adapter.updateView(pos);break;
                default:
            }
        }
    }
    @Override protected void onDestroy() {super.onDestroy();}

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // The hardware back key clears the whole shared map, unlike the back view, which
                // removes only the listed groups' ids. super then runs the default key handling.
                CreateNoticeActivity.values.clear();break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
