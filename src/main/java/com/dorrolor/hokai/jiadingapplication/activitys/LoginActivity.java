/*
 * Simpler login screen. It initializes the push SDK, then either forwards a saved login straight
 * to MainActivity, with the stored role when one exists, or shows an account/password form. The
 * login button posts the credentials to user/login with a fixed workflag of 1. On code 0 it stores
 * the returned user and the login state, then opens MainActivity. Tapping the top layout hides the
 * keyboard, and Back calls MyApplication.removeAll().
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";
    private EditText account;
    private EditText passwd;
    private Button loginBtn;

    private View topLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //初始化个推sdk
        PushManager.getInstance().initialize(this.getApplicationContext());

        // No layout is set on the saved-login path; the activity finishes right away.
        if (AppHelper.isLoginIn(LoginActivity.this)) {
            int curRosr = AppHelper.getCurRosr(LoginActivity.this);
            Intent intent = new Intent(LoginActivity.this,MainActivity.class);
            // -1 means no stored role, so the curRose extra is left off.
            if (curRosr != -1){
                intent.putExtra(getString(R.string.curRose),curRosr);
            }
            startActivity(intent);
            finish();
        } else {
            setContentView(R.layout.activity_login);
            findView();
            setListener();
            init();
        }

    }

    @Override
    public void findView() {
        account = (EditText) findViewById(R.id.account_et);
        passwd = (EditText) findViewById(R.id.passwd_et);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        topLayout = findViewById(R.id.topLayout);
    }

    @Override
    public void setListener() {
        loginBtn.setOnClickListener(this);
        topLayout.setOnClickListener(this);
    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn:
                login();
                break;
            case R.id.topLayout:
                // Any view's window token identifies the whole window, so the keyboard is hidden
                // whichever field has focus.
                hideSoftInput(v.getWindowToken());
                break;
            default:
                break;
        }
    }

    private void hideSoftInput(IBinder token) {
        // A view not attached to a window gives a null token, and then nothing is done.
        if (token != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key, Back included, is reported as handled by returning true, so the default key
        // handling in super never runs; Back also calls MyApplication.removeAll().
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MyApplication.removeAll();
        }
        return true;
    }


    private void  login(){
        final String acc = this.account.getText().toString();
        String pwd = this.passwd.getText().toString();
        // Both fields must be non-empty; otherwise only a toast is shown and no request is made.
        if (TextUtils.isEmpty(acc) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(LoginActivity.this, "账号或密码不能为空！", Toast.LENGTH_SHORT).show();

        } else {
            showLoadDialog("正在登录...");
            // workflag is always 1 from this screen, and no push client id is sent.
            FormEncodingBuilder param = new FormEncodingBuilder()
                    .add("mobile", acc)
                    .add("password", pwd)
                    .add("workflag", String.valueOf(1));

            OkHttpHelper.getInstance().post("user/login?", param, new MyCallback<LoginBean>() {
                @Override
                public void onSuccess(LoginBean info) {
                    try {
                        dismissLoadDialog();
                        if (info.getCode()==0) {
                            UserInfo data = info.getData();
                            // Unlike Login1Activity, only the user info and login flag are stored,
                            // not the credentials, and MainActivity starts without a role extra.
                            AppHelper.saveUserInfo(LoginActivity.this,data);
                            AppHelper.setLoginState(LoginActivity.this,true);
                            dismissLoadDialog();
                            startActivity(new Intent(LoginActivity.this, MainActivity.class));
                            finish();
                        }else {
                            Toast(info.getMsg());
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(Request request) {
                    // A network failure clears the loading dialog and shows a generic failure
                    // toast, leaving the form for another try.
                    dismissLoadDialog();
                    Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
