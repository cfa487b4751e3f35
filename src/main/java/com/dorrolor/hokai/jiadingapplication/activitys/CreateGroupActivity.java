/*
 * Lets the user type a group name and then either create a discussion group or rename an existing
 * one, with the mode taken from the launching intent's TYPE_KEY extra. For creation, submit only
 * checks the name and opens CreateGroupSelectFenZuActivity for a result. onActivityResult then
 * posts chatgroup/save with the returned member ids and, on success, posts chatgroup/list and
 * hands the refreshed group list back to the caller. For renaming, submit posts chatgroup/update
 * with the group id from the stored extras and returns the list and the new name. The type field
 * and the extras bundle set in init steer every later step, so init must run before any click.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;
import com.dorrolor.hokai.jiadingapplication.bean.GroupListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;

import org.loader.autohideime.HideIMEUtil;

public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Kept from init so that updateGroupName can read the group id later; the launching intent
     * must carry extras, since init calls getInt on them directly.
     */
    private Bundle extras;

    private static final String TAG = "CreateNoticeActivity";

    /**
     * 选择人员的请求码
     */
    private static final int CODE_LIAN_XI_REN = 100;

    private View back;
    private TextView beforeTitle;
    private TextView title;

    /**
     * 提交按钮
     */
    private Button sumbitBtn;
    /**
     * 群组名称
     */
    private EditText name_et;
    /**
     * 清空
     */
    private ImageView clear;

    /**
     * Intent extra key for the screen mode; init falls back to TYPE_CREATE_GROUP when it is
     * absent, and any value other than the two constants below leaves the default titles and makes
     * submit do nothing.
     */
    public static final String TYPE_KEY = "com.dorrolor.group.type";

    /**
     * 创建群组
     */
    public static final int TYPE_CREATE_GROUP = 0;
    /**
     * 修改群名称
     */
    public static final int TYPE_UPDATE_GROUP_NAME = 1;

    /**
     * 类型
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_layout);

        HideIMEUtil.wrap(this);

        // Order matters: setListener needs the views from findView, and init must come after
        // setListener so that the rename text set in init fires the watcher and shows the clear
        // icon.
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
        name_et = (EditText) findViewById(R.id.group_name);
        clear = (ImageView) findViewById(R.id.clear);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        clear.setOnClickListener(this);

        name_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the clear icon only while the field holds text; tapping the icon sets an
                // empty string, which runs this again and hides it.
                if (TextUtils.isEmpty(editable)) {
                    clear.setVisibility(View.INVISIBLE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void init() {
        extras = getIntent().getExtras();
        type = extras.getInt(TYPE_KEY, TYPE_CREATE_GROUP);

        if (type == TYPE_CREATE_GROUP) {
            beforeTitle.setText("通讯录");
            title.setText("创建新讨论群组");
            sumbitBtn.setText("创建");
        } else if (type == TYPE_UPDATE_GROUP_NAME) {
            // Rename mode pre-fills the field with the current name, passed under the groupName
            // string-resource key.
            String groupName = extras.getString(getString(R.string.groupName));
            beforeTitle.setText("编辑设置");
            title.setText("修改群名称");
            sumbitBtn.setText("提交");
            name_et.setText(groupName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                sumbit();
                break;
            case R.id.clear:
                name_et.setText("");
                break;
        }
    }

    private void sumbit() {
        // Trimmed, so a name made only of spaces counts as empty and both paths reject it with a
        // toast.
        String s = name_et.getText().toString().trim();

        switch (type) {
            case TYPE_CREATE_GROUP:
                createGroup(s);
                break;

            case TYPE_UPDATE_GROUP_NAME:
                updateGroupName(s);
                break;
        }
    }

    /**
     * 更新群名称
     */
    private void updateGroupName(final String name) {

        if (TextUtils.isEmpty(name)) {
            Toast("名称不能为空");
            return;
        }

        // The group id comes from the same extras bundle stored in init and is sent as the id
        // field.
        final String id = extras.getString(getString(R.string.groupId));

        showLoadDialog("正在修改群名称...");
        UserInfo userInfo = AppHelper.getUserInfo(context);
        // Besides the new name, the request sends fixed paging values (500 rows from page 0), and
        // its reply is parsed as a group list.
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("id", id)
                .add("pageSize", "500")
                .add("pageNo", "0")
                .add("name", name);

        OkHttpHelper.getInstance().post(
                "chatgroup/update?",
                builder,
                new MyCallback<GroupListBean>() {
                    @Override
                    public void onError(Request request) {
                        // The loading dialog is dismissed on this path too.
                        dismissLoadDialog();
                        Toast("修改群名称失败");
                    }

                    @Override
                    public void onSuccess(GroupListBean ret) {
                        try {
                            dismissLoadDialog();
                            // Only code 0 with non-null data closes the screen; the caller gets
                            // the updated group list under the groups key and the new name under
                            // the title key, both looked up from string resources. Code 0 with
                            // null data leaves the screen open with no message.
                            if (ret.getCode() == 0) {
                                GroupListBean.GroupList data = ret.getData();
                                if (data != null) {
                                    List<GroupBean> list = data.getList();

                                    Intent data1 = new Intent();
                                    data1.putExtra(getString(R.string.groups), (Serializable) list);
                                    data1.putExtra(getString(R.string.title), name);
                                    setResult(RESULT_OK, data1);

                                    finish();
                                }
                            } else {
                                Toast(ret.getMsg());
                            }
                        } catch (Exception e) {
                            // Any exception while handling the reply is logged and swallowed,
                            // leaving the screen as it is.
                            LogDebug.e(TAG, "onError-->>" + e.toString());
                        }
                    }
                }
        );
    }

    /**
     * 创建群组
     */
    private void createGroup(String s) {
        if (TextUtils.isEmpty(s)) {
            Toast("名称不能为空");
            return;
        }

        // No request is sent here; the bundle gives the selection screen its type (104) and
        // titles, and the picked ids come back through onActivityResult under CODE_LIAN_XI_REN.
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.type), 104);
        bundle.putString(getString(R.string.beforeTitle), "返回");
        bundle.putString(getString(R.string.title), "选择人员");

        ActivityUtils.toForResult(context, CreateGroupSelectFenZuActivity.class, bundle, CODE_LIAN_XI_REN);
    }

    /**
     * 添加联系人回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or other results are ignored, so backing out of the selection screen keeps the
        // typed name and creates no group.
        if (RESULT_OK == resultCode) {
            if (requestCode == CODE_LIAN_XI_REN) {
                // The ids string is whatever the selection screen returned, a comma-joined list
                // such as "7,9,", and it is sent unchanged; the group name is read again from the
                // field at this point.
                String ids = data.getStringExtra(getString(R.string.ids));

                showLoadDialog("正在创建群组...");
                UserInfo userInfo = AppHelper.getUserInfo(CreateGroupActivity.this);
                final FormEncodingBuilder params = new FormEncodingBuilder()
                        .add("userId", userInfo.getId())
                        .add("accessToken", userInfo.getAccessToken())
                        .add("name", name_et.getText().toString().trim())
                        .add("ids", ids);

                OkHttpHelper.getInstance().post(
                        "chatgroup/save?",
                        params,
                        new MyCallback<GroupListBean>() {
                            @Override
                            public void onError(Request request) {
                                dismissLoadDialog();
                                Toast("创建群组失败");
                            }

                            @Override
                            public void onSuccess(GroupListBean ret) {
                                try {
                                    if (ret.getCode() == 0) {
                                        if (ret.getData() != null) {
                                            // The list request reuses the save builder, so it
                                            // carries userId, accessToken, name and ids plus the
                                            // added paging fields pageSize 500 and pageNo 0.
                                            params
                                                    .add("pageSize", "500")
                                                    .add("pageNo", "0");
                                            OkHttpHelper.getInstance().post(
                                                    "chatgroup/list?",
                                                    params,
                                                    new MyCallback<GroupListBean>() {
                                                        @Override
                                                        public void onError(Request request) {
                                                            Toast("创建群组失败");
                                                        }

                                                        @Override
                                                        public void onSuccess(GroupListBean ret) {
                                                            dismissLoadDialog();
                                                            // A list reply with a failure code or no data
                                                            // shows a message and keeps the screen open.
                                                            if (ret.getCode() != 0 || ret.getData() == null) {
                                                                Toast("创建群组失败");
                                                                return;
                                                            }
                                                            List<GroupBean> groupBeanList = ret.getData().getList();
                                                            // Unlike the rename path, the result reuses this
                                                            // activity's launching intent with the plain string
                                                            // keys "groups" and "type", so the caller also gets
                                                            // back its original extras.
                                                            Intent intent = getIntent();
                                                            intent.putExtra("groups", (Serializable) groupBeanList);
                                                            intent.putExtra("type", type);
                                                            setResult(RESULT_OK, intent);
                                                            finish();
                                                        }
                                                    }
                                            );
                                        }
                                    } else {
                                        // On a failed save the loading dialog is dismissed and the
                                        // message shows.
                                        dismissLoadDialog();
                                        Toast(ret.getMsg());
                                    }

                                } catch (Exception e) {
                                    LogDebug.e(TAG, "onError-->>" + e.toString());
                                }
                            }
                        }
                );
            }
        }
    }

}
