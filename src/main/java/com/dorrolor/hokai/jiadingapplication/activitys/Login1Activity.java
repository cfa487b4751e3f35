/*
 * Entry screen that either skips past login or shows a two-tab login form. On each creation it
 * first deals with the push SDK's permissions. Then, unless the intent carries isGestureCancel, a
 * saved login makes it ask the server for the user by id and access token. The reply forwards to
 * MainActivity or GestureLockActivity depending on whether a gesture password is set, and any
 * other outcome shows the form. The form holds one LoginFragment per tab in a single container,
 * switched by hide/show transactions. The fragments call back into login(), which validates input
 * and the agreement checkbox, posts the credentials and, on success, stores the account and opens
 * MainActivity with the role.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.fragments.LoginFragment;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import org.loader.autohideime.HideIMEUtil;

public class Login1Activity extends BaseActivity implements LoginFragment.OnFragmentInteractionListener {
    private static final String TAG = "LoginActivity";

    private TabLayout tabLayout;
    private ImageView ivTop;
    private FrameLayout container;

    private FragmentManager manager;
    private FragmentTransaction tran;
    private List<Fragment> fragmentList;
    private MyVPAdapter adapter;
    private List<String> titles;
    private LoginFragment loginFragment;
    private CheckBox cb;
    /**
     * Agreement checkbox: login() refuses to post while it is unchecked. It is exposed through
     * getCheckBox.
     */
    private CheckBox checkBox;

    private TextView user_deal;
    public static   String str;

    private String noticeId;
    /**
     * Request code for the push SDK permission request, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION = 0;


    public CheckBox getCheckBox() {
        return checkBox;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called on every creation, before deciding which screen to show; the push SDK is
        // initialized either here or after the permission result.
        initGeTui();


        Log.e("------------------",""+AppHelper.isLoginIn(Login1Activity.this));
        // isGestureCancel set to true forces the login form even when a saved login exists; when
        // the extra is absent it defaults to false.
        boolean push = getIntent().getBooleanExtra("isGestureCancel", false);
        if (push){
            showLoginForm();
        }else {
            if (AppHelper.isLoginIn(Login1Activity.this)) {
                // No layout is set on this path until the reply; if the request fails or the code
                // is not 0, the login form is shown.
                getUserInfoFromNet();

            } else {
                showLoginForm();
            }
        }


    }

    /**
     * Checks the saved session by posting the stored user id (sent both as userId and as id) with
     * its access token to user/getById, then routes on the reply.
     */
    private void getUserInfoFromNet() {
        UserInfo userInfo = AppHelper.getUserInfo(Login1Activity.this);
        FormEncodingBuilder param = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("id", userInfo.getId());
        OkHttpHelper.getInstance().post("user/getById?", param, new MyCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean info) {
                try {
                    if (info.getCode() == 0) {
                        UserInfo data = info.getData();
                        if (data != null) {
                            String gesturePassword = data.getGesturePassword();
                            // -1 means no stored role, so the curRose extra is only added for
                            // other values, in both branches below.
                            int curRosr = AppHelper.getCurRosr(Login1Activity.this);

                            if (TextUtils.isEmpty(gesturePassword)){
                                //当前没有设置手势密码
                                Intent intent = new Intent(Login1Activity.this,MainActivity.class);
                                if (curRosr != -1){
                                    intent.putExtra(getString(R.string.curRose),curRosr);
                                }
                                startActivity(intent);
                                finish();
                            }else {
                                //有手势密码
                                Intent intent = new Intent(Login1Activity.this, GestureLockActivity.class);
                                if (curRosr != -1){
                                    intent.putExtra(getString(R.string.curRose),curRosr);
                                }
                                startActivity(intent);
                                finish();
                            }
                            // Returning here skips showLoginForm below; a non-zero code or null
                            // data falls through to it.
                            return;
                        }
                    }
                    showLoginForm();
                } catch (Exception e) {
                    // An exception while routing only dismisses the load dialog, and no layout has
                    // been set on this path.
                    dismissLoadDialog();
                }
            }

            @Override
            public void onError(Request request) {
                showLoginForm();
            }
        });


    }

    /**
     * Can be reached from onCreate or from the network callback. findView must precede setListener
     * and init, which use its views, and init adds the fragments into this layout's container.
     */
    private void showLoginForm() {
        setContentView(R.layout.activity_login1);
        HideIMEUtil.wrap(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

    }

    private void initGeTui() {
        PackageManager pkgManager = getPackageManager();

        // write external storage permission check
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;


        // read phone state permission check
        boolean phoneSatePermission =
                pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // When requestPermission is taken, push SDK initialization waits for
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= 23 && !sdCardWritePermission || !phoneSatePermission) {
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext());
        }
    }

    private void requestPermission() {
        // Requests location and camera as well as the two grants checked above, all under
        // REQUEST_PERMISSION.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA
                }, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 此处为android 6.0以上动态授权的回调
        if (requestCode == REQUEST_PERMISSION) {
            // Both branches initialize the push SDK, so it starts whether or not the grants were
            // given.
            if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                PushManager.getInstance().initialize(this.getApplicationContext());
            } else {
                PushManager.getInstance().initialize(this.getApplicationContext());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void findView() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        ivTop = (ImageView) findViewById(R.id.iv_top);
        container = (FrameLayout) findViewById(R.id.container);
        cb = (CheckBox) findViewById(R.id.cb);
        checkBox = (CheckBox) findViewById(R.id.checkBox1);
        user_deal = (TextView) findViewById(R.id.deal_text);

    }

    @Override
    public void setListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab carries its index as a string tag set in init, for example "1" for the
                // second tab, which is parsed back into the fragment position.
                String tag = tab.getTag().toString();
                int position = Integer.parseInt(tag);
                selectFragment(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        user_deal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), UserAgreementActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * hideFragment commits one transaction hiding every fragment, then a second transaction shows
     * the one at position. It returns early before init has built the list. A position outside the
     * list leaves every fragment hidden, because the second transaction is then never committed.
     */
    private void selectFragment(int position) {
        if (fragmentList == null || fragmentList.size() <= 0) {
            return;
        }
        hideFragment();
        tran = manager.beginTransaction();
        for (int i = 0; i < fragmentList.size(); i++) {
            if (position == i) {
                tran.show(fragmentList.get(i));
                tran.commit();
                return;
            }
        }
    }

    @Override
    public void init() {
        // The agreement box starts checked, so login() passes that check unless the user unticks
        // it.
        checkBox.setChecked(true);
        user_deal.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        user_deal.setText(Html.fromHtml("<a>已阅读并同意《示例应用》用户使用协议</a>"));
        fragmentList = new ArrayList<>();
        titles = new ArrayList<>();
        manager = getSupportFragmentManager();

        titles.add("政协委员");
        titles.add("机关人员");

        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Tabs and fragments are built in the same loop, so tab i, its tag "i" and
        // fragmentList.get(i) always line up.
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)).setTag("" + i));
            //初始化fragment
            loginFragment = LoginFragment.newInstance(titles.get(i), i);
            fragmentList.add(loginFragment);
        }
        // 初始化fragment状态，只执行一次
        initFragment();
    }

    /**
     * Adds every fragment to the container in one transaction, then leaves only the first visible
     * through selectFragment(0).
     */
    private void initFragment() {
        tran = manager.beginTransaction();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                tran.add(R.id.container, fragmentList.get(i));
            }
            tran.commit();
        }
        selectFragment(0);
    }

    private void hideFragment() {
        tran = manager.beginTransaction();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                tran.hide(fragmentList.get(i));
            }
            tran.commit();
        }
    }

    /**
     * Called back by a LoginFragment with its role in curRose. The checks run in order (phone,
     * password, then agreement), and the first failure shows a toast and returns before any
     * request is made.
     */
    @Override
    public void login(final String phone, final String pwd, String noticeId, final int curRose) {

        if (TextUtils.isEmpty(phone)){
            Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(pwd)){
            Toast.makeText(this,"密码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }

        if (!checkBox.isChecked()) {
            Toast.makeText(Login1Activity.this, "请阅读并同意用户使用协议", Toast.LENGTH_SHORT).show();
            return;
        }
        showLoadDialog("正在登录...");
        // curRose goes out as the workflag string, and the stored push client id as gtclient.
        FormEncodingBuilder param = new FormEncodingBuilder()
                .add("mobile", phone)
                .add("password", pwd)
                .add("gtclient", AppHelper.getClientId(context))
                .add("workflag", String.valueOf(curRose));

        // The logged URL includes the mobile number and workflag but leaves out the password.
        Log.e(TAG, OkHttpHelper.getAbsoluteUrl("user/login?") + "mobile="+phone+"&workflag="+curRose);
        OkHttpHelper.getInstance().post("user/login?", param, new MyCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean info) {
                try {
                    dismissLoadDialog();
                    if (info.getCode() == 0) {
                        // Phone, password, role, the returned user and the login flag are all
                        // stored before MainActivity starts; both branches below then start it
                        // with the same role extra.
                        AppHelper.saveNumber(Login1Activity.this, phone, pwd, curRose);
                        UserInfo data = info.getData();
                        AppHelper.saveUserInfo(Login1Activity.this, data);
                        AppHelper.setLoginState(Login1Activity.this, true);
                        if (data != null && !TextUtils.isEmpty(data.getGesturePassword())) {
                            //有手势密码
                            Intent intent = new Intent(Login1Activity.this, MainActivity.class);
                            intent.putExtra(getString(R.string.curRose), curRose);
                            startActivity(intent);
                            finish();
                        }else {
                            //没有手势密码
                            Intent intent = new Intent(Login1Activity.this,MainActivity.class);
                            intent.putExtra(getString(R.string.curRose), curRose);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // A non-zero code passes the server's message to Toast and leaves the form
                        // open for another try.
                        Toast(info.getMsg());
                    }

                } catch (Exception e) {
                    // Exceptions here are only logged; the load dialog was already dismissed at
                    // the top of onSuccess.
                    e.printStackTrace();
                    Log.e("zmm", "--->" + e.getMessage());
                }
            }

            @Override
            public void onError(Request request) {
                // A network failure clears the loading dialog and shows a generic failure toast,
                // leaving the form as it was.
                dismissLoadDialog();
                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Pager adapter backed by the activity's fragmentList and titles; getCount treats a null list
     * as empty.
     */
    public class MyVPAdapter extends FragmentPagerAdapter {

        public MyVPAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
