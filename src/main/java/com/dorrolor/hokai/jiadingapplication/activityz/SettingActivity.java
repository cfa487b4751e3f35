/*
 * Settings screen for the logged-in user. It reads an optional back-title and the isShow flag from
 * the launching intent, and wires every row to one click handler. It shows the app version
 * prefixed by T or V depending on which server base URL is configured. Most rows open other
 * screens, but two actions go through confirmation dialogs that are built once and reused. Logout
 * posts to user/logout and, on success, clears the login state and returns to the login screen.
 * Clearing the gesture password posts an empty gesture password and removes the stored one only
 * after the server accepts.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.GestureLockActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.Login1Activity;
import com.dorrolor.hokai.jiadingapplication.activitys.UserInfo2Activity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.RootBean;
import com.dorrolor.hokai.jiadingapplication.fragments.ConfirmDialogFrgament;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.utils.BadgeUtil;
import com.dorrolor.hokai.jiadingapplication.utils.LogUtil;
import com.dorrolor.hokai.jiadingapplication.utils.PackageUtils;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

public class SettingActivity extends BaseActivity implements View.OnClickListener, ConfirmDialogFrgament.setOnClickButtonListener {
    private View back;
    /**
     * Created on first use in showConDialog and reused afterwards; its confirm and cancel buttons
     * call back into this activity through onClickConfrim and onClickCancle.
     */
    private ConfirmDialogFrgament dialogFrgament;
    private TextView beforeTitle;
    private TextView title;
    private LinearLayout updatePasswdBtn;
    private LinearLayout lXZXBtn;
    private LinearLayout YiJianFanKuiBtn;
    private LinearLayout GuanYuRenDaBtn;
    private Button btnQuit;
    private String backTitle;
    private TextView tvVersion;
    private LinearLayout lockView;
    private LinearLayout noPwd;
    private View layoutUser;
    /**
     * True only when the launching intent carries isShow=true; decides whether the user-profile
     * row is made visible.
     */
    boolean isShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Read before init runs, because init uses it as the back label; it stays null when the
        // intent has no such extra.
        backTitle = getIntent().getStringExtra(getString(R.string.backtitle));
        // Views must be bound first, since setListener and init dereference the fields that
        // findView assigns.
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        updatePasswdBtn = (LinearLayout) findViewById(R.id.update_passwd);
        lXZXBtn = (LinearLayout) findViewById(R.id.lian_xi);
        YiJianFanKuiBtn = (LinearLayout) findViewById(R.id.yjfk);
        GuanYuRenDaBtn = (LinearLayout) findViewById(R.id.guanYuZhangShangRenDa);
        btnQuit = (Button) findViewById(R.id.quitBtn);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        lockView = (LinearLayout) findViewById(R.id.lockView);
        noPwd = (LinearLayout) findViewById(R.id.no_pwd);
        layoutUser = findViewById(R.id.layout_user);
        isShow = getIntent().getBooleanExtra("isShow", false);
        // The profile row is only ever switched to visible here; without the extra it keeps the
        // visibility set in the layout.
        if (isShow){
            layoutUser.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        updatePasswdBtn.setOnClickListener(this);
        lXZXBtn.setOnClickListener(this);
        YiJianFanKuiBtn.setOnClickListener(this);
        GuanYuRenDaBtn.setOnClickListener(this);
        btnQuit.setOnClickListener(this);
        lockView.setOnClickListener(this);
        noPwd.setOnClickListener(this);
        layoutUser.setOnClickListener(this);
    }

    @Override
    public void init() {
        if (backTitle != null) {
            beforeTitle.setText(backTitle);
        }
        title.setText("账号设置");
        // Exact string match against the configured base URL: the test server gives a T prefix and
        // any other URL gives a V prefix, so version name 2.1 shows as T2.1 or V2.1.
        if ("http://test-server.example/jiading/api/".equals(OkHttpHelper.BASE_URL)) {
            LogUtil.e("这是测试环境");
            //测试
            tvVersion.setText("T" + PackageUtils.getVersionName(context));
        } else {
            LogUtil.e("这是正式环境");
            //线上
            tvVersion.setText("V" + PackageUtils.getVersionName(context));
        }

    }

    @Override
    public void onClick(View v) {
        // One handler serves all nine clickable views, dispatching on the view id.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.update_passwd:
                ActivityUtils.to(context, RevisePasswdActivity.class);
                break;
            case R.id.lian_xi:
                ActivityUtils.toContactActivity1(context, 106, "返回", "联系政协", "6", "0", "0");
                break;
            case R.id.yjfk:
                // The feedback screen opens with type 1 and a back label of the settings title,
                // both keyed by string resources.
                Bundle bundil = new Bundle();
                bundil.putInt(getString(R.string.type), 1);
                bundil.putString(getString(R.string.beforeTitle), "设置");
                ActivityUtils.to(context, AbsenceReasonActivity.class,bundil);
                break;
            case R.id.guanYuZhangShangRenDa:
                // Only the demo server URL produces feedback here; on any other server this row
                // does nothing visible.
                if (OkHttpHelper.BASE_URL.equals("http://demo-server.example:11094/songjiang/api/")) {
                    Toast("演示环境版本");
                }
                break;
            case R.id.quitBtn:
                quitLogin();
                break;
            case R.id.lockView:
                Intent intent = new Intent(this, GestureLockActivity.class);//重置手势密码
                // The gesture screen is started with reset=true, and this screen is finished so it
                // is removed from the back stack.
                intent.putExtra("reset", true);
                startActivity(intent);
                finish();
                break;
            case R.id.no_pwd:
                showConDialog();
                break;
            case R.id.layout_user:
                Intent intent2 = new Intent(context, UserInfo2Activity.class);
                // Passes the current user's id from the stored login info, under the id
                // string-resource key.
                intent2.putExtra(getString(R.string.id),AppHelper.getUserInfo(context).getId());
                startActivity(intent2);
                break;



        }
    }

    /**
     * The dialog is created once per activity instance and shown on every click.
     */
    private void showConDialog() {
        if (dialogFrgament == null) {
            dialogFrgament = new ConfirmDialogFrgament();
            dialogFrgament.setMsg("你确定清除你的手势密码吗？");
        }
        dialogFrgament.show(getSupportFragmentManager(), "confrim");
    }

    /**
     * 退出登陆
     */
    private AlertDialog quitDialog;

    /**
     * The dialog is built only on the first call and reused afterwards, so its listeners are
     * created once per activity instance.
     */
    private void quitLogin() {
        if (quitDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("登出提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("确定要退出登录吗?");

            // The negative button has an empty listener, so choosing it just closes the dialog.
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    FormEncodingBuilder m = new FormEncodingBuilder();
                    // The logout request identifies the user only by the stored user id.
                    m.add("userId", AppHelper.getUserInfo(SettingActivity.this).getId());

                    OkHttpHelper.getInstance().post("user/logout?", m, new MyCallback<RootBean>() {
                        @Override
                        public void onSuccess(RootBean rootBean) {
                            // Only code 0 ends the session locally; any other code leaves the user
                            // logged in and shows no message.
                            if (rootBean.getCode() == 0) {
                                Toast("退成登录成功" + rootBean.getMsg());
                                // Login state is set to false with -1 and the launcher badge is
                                // reset before other screens are notified.
                                AppHelper.setLoginState(SettingActivity.this, false, -1);
                                BadgeUtil.resetBadgeCount(getApplicationContext());

                                Intent intent = new Intent();
                                // Broadcast with the action from the close string resource so
                                // registered screens can react; then the login screen is opened
                                // and this one finished.
                                intent.setAction(getString(R.string.close));
                                sendBroadcast(intent);
                                ActivityUtils.to(SettingActivity.this, Login1Activity.class);
                                finish();

                            }
                        }

                        @Override
                        public void onError(Request request) {
                            // A network failure leaves all local login state untouched.
                            Toast("退成登录失败,请稍后重试");
                        }
                    });

                }
            });
            quitDialog = builder.create();
        }
        quitDialog.show();
    }

    @Override
    public void onClickConfrim() {
        // Confirming the dialog is the only path that clears the gesture password.
        savePwd();
    }

    /**
     * Cancel does nothing here.
     */
    @Override
    public void onClickCancle() {

    }

    private void savePwd() {
        showLoadDialog();
        // Sends gesturePassword with a null value along with the shared public parameters.
        MyParams params = OkHttpHelper.getPublicParams().addFormDataPart("gesturePassword", null);
        OkHttpHelper.getInstance().post("user/saveGesturePassword?", params, new MyCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                dismissLoadDialog();
                // The local lock password is cleared only when the server returns code 0 with
                // data, so a rejected or failed request keeps the stored gesture.
                if (loginBean.getCode() == 0 && loginBean.getData() != null) {
                    AppHelper.setLockPwd(SettingActivity.this, null);
                    finish();
                } else {
                    Toast("手势提交失败密码" + loginBean.getMsg());
                }
            }

            @Override
            public void onError(Request request) {
                // The loading dialog is dismissed on both paths before any toast is shown.
                dismissLoadDialog();
                Toast("手势提交失败密码" + request.toString());
            }
        });
    }

}
