/*
 * Runs the gesture-pattern screen used to unlock the app, to set a first pattern, or, when started
 * with the "reset" extra, to check the old pattern before a new one is drawn. onCreate wires the
 * views, loads any "pwd" extra into the lock view and asks the server whether the user has a
 * gesture password, clearing the local pattern when the server has none. Three listeners on the
 * lock view drive the screen: matches open MainActivity or advance the reset flow, setting
 * callbacks fill curPwd for savePwd, and too many misses start the Handler countdown. The flags
 * reset, isReset and curPwd are shared across these callbacks.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.syd.oden.gesturelock.view.GestureLockViewGroup;
import com.syd.oden.gesturelock.view.listener.GestureEventListener;
import com.syd.oden.gesturelock.view.listener.GesturePasswordSettingListener;
import com.syd.oden.gesturelock.view.listener.GestureUnmatchedExceedListener;

@SuppressLint("HandlerLeak")
public class GestureLockActivity extends BaseActivity implements View.OnClickListener {
    private GestureLockViewGroup mGestureLockViewGroup;
    private TextView tv_state, tv_cancle;
    private View layoutBottom;
    private Button btnOK, btnReset;
    /**
     * Counts down from 5 in the Handler; after reaching 0 it is put back to 5 so the next lockout
     * starts from the same value.
     */
    private int times = 5;// 锁定倒计时秒数
    //是否为修改手势密码模式
    private boolean reset;
    /**
     * Set once the old pattern matched in reset mode, or when the reset button is pressed; the
     * next matched gesture then shows the cleared toast instead of opening MainActivity, and
     * clears the flag.
     */
    private boolean isReset;
    private boolean isFail;
    /**
     * Filled only by onSuccess of the setting listener, so savePwd must not run before a pattern
     * was drawn twice the same way; btnOK is shown only from that callback.
     */
    private String curPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock);
        findView();
        init();
        setListener();
    }

    @Override
    public void findView() {
        mGestureLockViewGroup = (GestureLockViewGroup) findViewById(R.id.gesturelock);
        tv_state = (TextView) findViewById(R.id.tv_status);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        layoutBottom = findViewById(R.id.layout_bottom);
        btnOK = (Button) findViewById(R.id.btn_ok);
        btnReset = (Button) findViewById(R.id.btn_reset);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        reset = intent.getBooleanExtra("reset", false);
        // The pattern is loaded into the view before setGestureWhenNoSet runs, so the server check
        // sees isSetPassword() true when a pwd extra was given.
        String pwd = intent.getStringExtra("pwd");
        if (reset) {
            tv_state.setText("请输入您的原手势密码");
        } else {
            tv_cancle.setVisibility(View.VISIBLE);
        }
        initGesture();//初始化手势监听
        if (!TextUtils.isEmpty(pwd)) {
            mGestureLockViewGroup.savePassword(pwd);
        }
        setGestureWhenNoSet();//根据不同情况设置界面显示状态

    }

    public void setListener() {
        btnOK.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        tv_cancle.setOnClickListener(this);
    }

    /**
     * 初始化手势
     */
    private void initGesture() {
        // All three listeners must be attached before the view receives input, which is why init
        // calls this before loading the password.
        gestureEventListener();
        gesturePasswordSettingListener();
        gestureRetryLimitListener();
    }

    /**
     * 手势重试次数监听
     */
    private void gestureRetryLimitListener() {
        // 错误次数达到上限后开始倒计时
        mGestureLockViewGroup.setGestureUnmatchedExceedListener(3, new GestureUnmatchedExceedListener() {
            @Override
            public void onUnmatchedExceedBoundary() {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * 手势事件监听
     */
    private void gestureEventListener() {
        mGestureLockViewGroup.setGestureEventListener(new GestureEventListener() {
            @Override
            public void onGestureEvent(boolean matched) {
                Log.e("zmm", "onGestureEvent matched: "+matched );
                // A mismatch only changes the status text; the try limit is tracked by the exceed
                // listener.
                if (!matched) {
                    tv_state.setTextColor(Color.RED);
                    tv_state.setText("手势密码错误");
                } else {
                    if (isReset) {
                        isReset = false;
                        Toast.makeText(GestureLockActivity.this, "清除成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        // In reset mode the first match only proves the old pattern; resetView
                        // plus init clear the drawing so the next input sets a new pattern and
                        // isReset makes the following match show the toast.
                        if (reset) {//利用Reset的属性来帮助显示
                            isReset = true;
                            tv_state.setTextColor(Color.BLACK);
                            tv_state.setText("请输入新的手势密码\n最少连接4个点");
                            mGestureLockViewGroup.resetView();
                            mGestureLockViewGroup.init();
                        } else {
                            Intent intent = new Intent(GestureLockActivity.this, MainActivity.class);
                            // The curRose extra is forwarded only when present, using -1 as the
                            // absent marker, so MainActivity sees the same value this screen was
                            // started with.
                            int curRose = getIntent().getIntExtra(getString(R.string.curRose), -1);
                            if (curRose != -1) {
                                intent.putExtra(getString(R.string.curRose), curRose);
                            }
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });
    }

    /**
     * 重置图案密码
     */
    private void resetGesturePattern() {
        // Dropping the stored pattern first lets setGestureWhenNoSet find isSetPassword() false
        // and show the prompt for a new pattern.
        mGestureLockViewGroup.removePassword();
        setGestureWhenNoSet();
        mGestureLockViewGroup.resetView();
    }

    /**
     * 手势密码设置监听
     */
    private void gesturePasswordSettingListener() {
        mGestureLockViewGroup.setGesturePasswordSettingListener(new GesturePasswordSettingListener() {
            @Override
            public boolean onFirstInputComplete(int count) {
                // Requires at least 4 points: a count of 4 passes, 3 or fewer shows the error and
                // returns false.
                if (count > 3) {
                    Log.e("zmm", "-->");
                    tv_state.setTextColor(Color.BLACK);
                    tv_state.setText("再次绘制手势密码");
                    layoutBottom.setVisibility(View.VISIBLE);
                    // After the first drawing only the reset button is offered; OK stays hidden
                    // until the second drawing matches.
                    btnOK.setVisibility(View.INVISIBLE);
                    return true;
                } else {
                    tv_state.setTextColor(Color.RED);
                    tv_state.setText("最少连接4个点，请重新输入!");
                    return false;
                }
            }

            @Override
            public void onSuccess(String pwd) {
                tv_state.setTextColor(Color.BLACK);
                layoutBottom.setVisibility(View.VISIBLE);
                btnOK.setVisibility(View.VISIBLE);
                tv_state.setText("您的解锁图案");
                curPwd = pwd;
            }

            @Override
            public void onFail() {
                tv_state.setTextColor(Color.RED);
                tv_state.setText("与上一次绘制不一致，请重新绘制");
            }
        });
    }

    /**
     * 根据情况设置解锁手势
     */
    private void setGestureWhenNoSet() {
        // Which prompt to show is decided by the server lookup in getUserInfoFromNet, so the
        // status text may change after the response arrives.
        getUserInfoFromNet();
    }

    /**
     * 从网络获取用户信息
     */
    private void getUserInfoFromNet() {
        final UserInfo userInfo = AppHelper.getUserInfo(this);
        if (userInfo != null) {
            // The same user id is sent both as userId and as id, so the lookup asks for the
            // current user's own record.
            FormEncodingBuilder params = new FormEncodingBuilder()
                    .add("userId", "" + userInfo.getId())
                    .add("accessToken", "" + userInfo.getAccessToken())
                    .add("id", "" + userInfo.getId());
            OkHttpHelper.getInstance().post("user/getById?", params, new MyCallback<LoginBean>() {
                @Override
                public void onSuccess(LoginBean bean) {
                    try {
                        if (bean.getCode() == 0) {
                            UserInfo data = bean.getData();
                            if (data != null) {
                                String gesturePassword = data.getGesturePassword();
                                // A server reply with code 0 and data is needed before anything
                                // changes; with no local pattern the screen asks for a new one,
                                // and a local pattern is dropped only when the server's
                                // gesturePassword is empty, after which this runs again.
                                if (!mGestureLockViewGroup.isSetPassword()) {//当前并没有密码
                                    Log.e("zmm", "未设置密码，开始设置密码");
                                    tv_state.setTextColor(Color.BLACK);
                                    tv_state.setText("请输入新的手势密码\n最少连接4个点");
                                } else {
                                    if (TextUtils.isEmpty(gesturePassword)) {
                                        mGestureLockViewGroup.removePassword();
                                        setGestureWhenNoSet();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        dismissLoadDialog();
                    }
                }

                @Override
                public void onError(Request request) {

                }
            });
        } else {
            // Without a stored user there is no server to compare with, so a local pattern is
            // removed and the check repeats with the view empty.
            if (!mGestureLockViewGroup.isSetPassword()) {//当前并没有密码
                Log.e("zmm", "未设置密码，开始设置密码");
                tv_state.setTextColor(Color.BLACK);
                tv_state.setText("请输入新的手势密码\n最少连接4个点");
            } else {
                mGestureLockViewGroup.removePassword();
                setGestureWhenNoSet();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_ok:
            savePwd();
            break;
        case R.id.btn_reset:
            // Same steps as the old-pattern match in reset mode: isReset is set and the view is
            // cleared for a new drawing.
            isReset = true;
            tv_state.setTextColor(Color.BLACK);
            tv_state.setText("请输入新的手势密码\n最少连接4个点");
            mGestureLockViewGroup.resetView();
            mGestureLockViewGroup.init();
            break;
        case R.id.tv_cancle:
            // Cancelling returns to login with isGestureCancel so that screen can tell it was left
            // from here.
            Intent intent = new Intent(this, Login1Activity.class);
            intent.putExtra("isGestureCancel", true);
            startActivity(intent);
            finish();
            break;
        }
    }

    /**
     * 保存手势密码
     */
    private void savePwd() {
        // The dialog is closed in both callbacks, so every reply ends the loading state.
        showLoadDialog();
        UserInfo userInfo = AppHelper.getUserInfo(this);
        MyParams params = new MyParams()
                .addFormDataPart("userId", userInfo.getId())
                .addFormDataPart("accessToken", userInfo.getAccessToken())
                .addFormDataPart("gesturePassword", curPwd);
        OkHttpHelper.getInstance().post("user/saveGesturePassword?", params, new MyCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                dismissLoadDialog();
                // The pattern is committed in the view and copied to AppHelper only after the
                // server accepted it with data; any other code shows the server message and keeps
                // the screen open.
                if (bean.getCode() == 0 && bean.getData() != null) {
                    mGestureLockViewGroup.savePwd();
                    AppHelper.setLockPwd(GestureLockActivity.this, mGestureLockViewGroup.getPassword());
                    mGestureLockViewGroup.resetView();//设置成功
                    Toast.makeText(GestureLockActivity.this, "设置手势密码成功", Toast.LENGTH_SHORT).show();
                    finish();
                    // The role forwarded here comes from AppHelper, not from the intent, and again
                    // -1 means no extra is added.
                    int curRosr = AppHelper.getCurRosr(GestureLockActivity.this);
                    Intent intent = new Intent(GestureLockActivity.this, MainActivity.class);
                    if (curRosr != -1) {
                        intent.putExtra(getString(R.string.curRose), curRosr);
                    }
                    startActivity(intent);
                } else {
                    Toast("手势提交失败密码" + bean.getMsg());
                }
            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("手势提交失败密码" + request.toString());
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On destroy the server record is fetched again; if its gesture password is empty the
        // local pattern is cleared through resetGesturePattern, so a pattern the server never
        // stored does not stay in the view.
        getUserInfoFromNet1();
    }

    private void getUserInfoFromNet1() {
        UserInfo userInfo = AppHelper.getUserInfo(this);
        if (userInfo == null) {
            return;
        }
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add("userId", "" + userInfo.getId())
                .add("accessToken", "" + userInfo.getAccessToken())
                .add("id", "" + userInfo.getId());
        OkHttpHelper.getInstance().post("user/getById?", params, new MyCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean bean) {
                try {
                    if (bean.getCode() == 0) {
                        UserInfo data = bean.getData();
                        if (data != null) {
                            String gesturePassword = data.getGesturePassword();
                            mGestureLockViewGroup.resetView();//这里准备重置
                            if (TextUtils.isEmpty(gesturePassword)) {//没有设置手势密码的时候
                                resetGesturePattern();
                            }
                        }
                    }
                } catch (Exception e) {
                    dismissLoadDialog();
                }
            }

            @Override
            public void onError(Request request) {

            }
        });
    }

    /**
     * Message 0 drives the lockout: each message lowers times and reposts itself after 1000 ms.
     * Starting from 5, the first message shows 4 seconds, then 3, 2, 1; the fifth reaches 0,
     * restores the prompt, gives 3 tries again and resets times to 5.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case 0:
                // Removing pending 0 messages first keeps only one countdown chain running if the
                // exceed callback fires again during a lockout.
                handler.removeMessages(0);
                times--;
                if (times <= 0) {
                    isFail = false;
                    tv_state.setTextColor(Color.BLACK);
                    tv_state.setText("请输入您的手势密码");
                    mGestureLockViewGroup.resetTryTimes(3);
                    // Message 1 only removes any queued 0 message, stopping the countdown after it
                    // finished.
                    handler.sendEmptyMessage(1);
                    times = 5;
                } else {
                    tv_state.setTextColor(Color.RED);
                    tv_state.setText(String.format("错误次数过多，请 %d 秒后重试", times));
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
                break;
            case 1:
                handler.removeMessages(0);
                break;

            default:
                break;
            }
        }

    };
}
