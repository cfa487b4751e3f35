/*
 * Lets the user manage one contact group: rename it, add or remove members, or dissolve it on the
 * server. Rename and member changes happen in other activities started for result; their replies
 * fill groups, selectUser and curName and set isResultOK. Leaving through the back view or any key
 * press goes through submitSuccess, which passes those values back to the caller before finishing.
 * Dissolving asks for confirmation first, then posts to the server and, on success, finishes with
 * the returned group list as the result.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;
import com.dorrolor.hokai.jiadingapplication.bean.GroupListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;

import org.loader.autohideime.HideIMEUtil;

/**
 * 编辑 某一个分组，可以修改名称，可以添加成员
 */

public class EditGroupInfoActivity extends BaseActivity implements View.OnClickListener {


    private TextView beforeTitle, title;
    private Button sumbitBtn;
    private View addBtn, subBtn, back, updateName;
    private static final String TAG = "CreateNoticeActivity";
    private static final int CODE_UPDATE_GROUP_NAME = 1;

    private Bundle extras;
    /**
     * Records which edit was started last; it is set on click, before the child activity replies,
     * and is sent back to the caller as the type extra.
     */
    private int curAction;
    private List<GroupBean> groups;
    private List<UserInfo> selectUser;
    /**
     * Becomes true once any of the three child activities returns RESULT_OK; it is never reset, so
     * a later cancelled edit keeps the earlier data.
     */
    private Boolean isResultOK = false;
    private Button deleteBtn;
    private AlertDialog quitDialog;
    private static final int CODE_ADD_PEOPLE = 2022;
    private static final int CODE_DETELE_PEOPLE = 2023;
    /**
     * Group name handed back to the caller; it starts as the name from the launching intent and is
     * replaced by the first returned group's name.
     */
    private String curName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_group_layout);
        HideIMEUtil.wrap(this);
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
        addBtn = findViewById(R.id.addBtn);
        subBtn = findViewById(R.id.subBtn);
        updateName = findViewById(R.id.updateNameBtn);
        deleteBtn = (Button) findViewById(R.id.deleteBtn);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        subBtn.setOnClickListener(this);
        updateName.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("通讯录");
        title. setText("编辑设置");
        sumbitBtn.setVisibility(View.GONE);
        // The launching intent must carry extras, because this line reads the group name from them
        // and later clicks read the group id.
        extras = getIntent().getExtras();
          curName =  extras.getString(getString(R.string.groupName));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key, not only Back, ends the screen through submitSuccess, and returning true
        // consumes the event.
        submitSuccess();
        return true;
    }

    @Override
    public void onClick(View v) {
        final String groupId = extras.getString(getString(R.string.groupId));
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.back:
                submitSuccess();
                break;
            case R.id.updateNameBtn:
                curAction = CODE_UPDATE_GROUP_NAME;
                bundle.putInt("com.dorrolor.group.type", CODE_UPDATE_GROUP_NAME);
                bundle.putString(getString(R.string.groupName), extras.getString(getString(R.string.groupName)));
                bundle.putString(getString(R.string.groupId), groupId);
                // The rename screen receives the type extra CODE_UPDATE_GROUP_NAME plus the
                // current name and id, and it replies under request code 1.
                ActivityUtils.toForResult(context, CreateGroupActivity.class, bundle, CODE_UPDATE_GROUP_NAME);
                break;
            case R.id.addBtn:
                // Adding and removing both open ContactActivity1 with the same extras except for
                // the type value and title; the request codes CODE_ADD_PEOPLE and
                // CODE_DETELE_PEOPLE tell their replies apart.
                curAction = 102;
                bundle.putInt(getString(R.string.type), curAction);
                bundle.putString(getString(R.string.beforeTitle), "取消");
                bundle.putString(getString(R.string.title), "添加成员");
                bundle.putString(getString(R.string.groupId), groupId);
                ActivityUtils.toForResult(context, ContactActivity1.class, bundle, CODE_ADD_PEOPLE);
                break;

            case R.id.subBtn:
                curAction = 103;
                bundle.putInt(getString(R.string.type), curAction);
                bundle.putString(getString(R.string.beforeTitle), "取消");
                bundle.putString(getString(R.string.title), "删除成员");
                bundle.putString(getString(R.string.groupId), groupId);
                ActivityUtils.toForResult(context, ContactActivity1.class, bundle, CODE_DETELE_PEOPLE);
                break;
            case R.id.deleteBtn:
                //删除群该分组
                exitAndDeleteGroup(groupId);
                break;
        }
    }
    /**
     * Chooses what to return. If a child reply has arrived with both lists, it returns the full
     * data. Otherwise, if the last action was a rename, it returns the name and whatever groups
     * holds. In any other case no result is set, so the caller sees RESULT_CANCELED.
     */
    private void submitSuccess(){
        if (isResultOK && groups != null && selectUser != null) {
            Intent mIntent = new Intent();
            mIntent.putExtra(getString(R.string.groups), (Serializable) groups);
            mIntent.putExtra(getString(R.string.type), curAction);
            mIntent.putExtra(getString(R.string.contacts), (Serializable) selectUser);
            mIntent.putExtra(getString(R.string.curname), curName);
            setResult(RESULT_OK, mIntent);
        }else if (curAction == CODE_UPDATE_GROUP_NAME){
            Intent mIntent = new Intent();
            mIntent.putExtra(getString(R.string.groups), (Serializable) groups);
            mIntent.putExtra(getString(R.string.type), curAction);
            mIntent.putExtra(getString(R.string.curname), curName);
            setResult(RESULT_OK, mIntent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            // Only replies to the three edit requests are read. The reply intent must not be null;
            // missing extras simply leave groups or selectUser null.
            if (requestCode == CODE_UPDATE_GROUP_NAME || requestCode == CODE_ADD_PEOPLE || requestCode == CODE_DETELE_PEOPLE) {
                isResultOK = true;
                groups = (List<GroupBean>) data.getSerializableExtra(getString(R.string.groups));
                selectUser = (List<UserInfo>) data.getSerializableExtra(getString(R.string.contacts));
                 if (groups != null){
                     // The first group in the reply supplies the new name, so a non-null but empty
                     // list would throw here.
                     curName = groups.get(0).getName();
                 }
            }
        }
    }
    //退出并删除该群
    private void exitAndDeleteGroup(final String groupId){
        // The confirmation dialog is built once and reused; its No button only closes it, and Yes
        // starts the delete request.
        if(quitDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("确定要解散群组吗?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    updateGroupName();
                }
            });
            quitDialog = builder.create();
        }
        quitDialog.show();
    }

    /**
     * 解散群组
     */
    private void updateGroupName(){

        final String groupId = extras.getString(getString(R.string.groupId));
        showLoadDialog("正在解散群组...");
        UserInfo userInfo = AppHelper.getUserInfo(context);
        // Posts the user's id and token, fixed paging values of 500 and page 0, and the group id
        // to chatgroup/delete.
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("pageSize", "500")
                .add("pageNo", "0")
                .add("id", groupId);
        OkHttpHelper.getInstance().post("chatgroup/delete?", builder, new MyCallback<GroupListBean>() {
            @Override
            public void onError(Request request) {
                Toast("修改群名称失败");
                dismissLoadDialog();
            }
            @Override
            public void onSuccess(GroupListBean response) {
                try {
                    dismissLoadDialog();
                    // A code of 0 means success: the returned list is sent back with type 107 and
                    // the screen closes. A missing data object leaves the screen open with no
                    // message.
                    if (response.getCode() == 0) {
                        GroupListBean.GroupList list = response.getData();
                        if (list != null) {
                            List<GroupBean> groups = list.getList();
                            Intent mIntent = new Intent();
                            mIntent.putExtra(getString(R.string.groups), (Serializable) groups);
                            mIntent.putExtra(getString(R.string.type), 107);
                            setResult(RESULT_OK, mIntent);
                            finish();
                        }
                    } else {
                        Toast(response.getMsg());
                    }
                }catch (Exception e){
                }
            }
        });
    }
}
