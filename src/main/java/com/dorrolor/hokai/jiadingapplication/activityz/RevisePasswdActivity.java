/*
 * Lets the logged-in user change their password. sumbit checks the three fields locally, then
 * posts the old, new and confirm values to "user/update/password?" along with the stored id and
 * token. On code 0 with a returned user, that user is saved as the current one, the logged-in flag
 * is kept set, and the screen closes. A non-zero code shows the server message, and a failed
 * request shows a failure toast.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import org.loader.autohideime.HideIMEUtil;

/**
 * 修改密码
 */
public class RevisePasswdActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "RevisePasswdActivity";

    private View back;
    private TextView beforeTitle, title;
    private Button sumbitBtn;
    private EditText oldPasswd, newPasswd, confimNewPasswd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_passwd);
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
        // This is the title bar's submitTitle view; init makes it visible for this screen.
        sumbitBtn = (Button) findViewById(R.id.submitTitle);

        oldPasswd = (EditText) findViewById(R.id.beforePasswd);
        newPasswd = (EditText) findViewById(R.id.newPasswd);
        confimNewPasswd = (EditText) findViewById(R.id.confimNewPasswd);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        // The submit button in the title bar is shown only where a screen enables it, as here.
        sumbitBtn.setVisibility(View.VISIBLE);
        beforeTitle.setText("账号设置");
        title.setText("登录密码修改");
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

            default:
                break;
        }
    }

    /**
     * 提交修改密码
     */
    private void sumbit() {
        // Checks run in order, and the first failure shows its message and returns.
        // TextUtils.isEmpty rejects only empty text, so a value of only spaces passes.
        String oldPwd = oldPasswd.getText().toString();
        String newPwd = newPasswd.getText().toString();
        String confirmPwd = confimNewPasswd.getText().toString();
        if (TextUtils.isEmpty(oldPwd)) {
            Toast("旧密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(newPwd)) {
            Toast("新密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(confirmPwd)) {
            Toast("确认密码不能为空");
            return;
        }
        // The comparison is exact and untrimmed: "abc" against "abc " counts as a mismatch.
        if (!newPwd.equals(confirmPwd)) {
            Toast("新密码与确认密码不一致");
            return;
        }
        showLoadDialog("正在提交修改...");
        final UserInfo userInfo = AppHelper.getUserInfo(RevisePasswdActivity.this);
        // Both new and confirm values are sent, even though they were already checked to be equal.
        FormEncodingBuilder builder = new FormEncodingBuilder().add("userId", userInfo.getId()).add("accessToken", userInfo.getAccessToken()).add("oldpassword", oldPwd)
                .add("newpassword1", newPwd).add("newpassword2", confirmPwd);
        OkHttpHelper.getInstance().post("user/update/password?", builder, new MyCallback<LoginBean>() {
            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("提交失败");
            }

            @Override
            public void onSuccess(LoginBean response) {
                try {
                    dismissLoadDialog();
                    // Code 0 means success for this endpoint.
                    if (response.getCode() == 0) {
                        UserInfo user = response.getData();
                        // With code 0 but no user data, the loading dialog closes with no message
                        // and the screen stays open.
                        if (user != null) {
                            // Replaces the stored UserInfo, so later requests read their id and
                            // token from the returned user.
                            AppHelper.saveUserInfo(RevisePasswdActivity.this, user);
                            AppHelper.setLoginState(RevisePasswdActivity.this, true);
                            Toast("密码修改成功");
                            finish();
                        }

                    } else {
                        Toast(response.getMsg());
                    }
                } catch (Exception e) {
                    // An exception while handling the reply is only logged, and the screen stays
                    // open.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }
        });
    }
}
