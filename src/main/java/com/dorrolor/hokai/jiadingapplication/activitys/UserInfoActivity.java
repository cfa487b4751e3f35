/*
 * Shows one person's profile fetched from the server. onCreate binds the views, wires the back
 * button and then calls init, which puts the screen into its loading state and starts
 * getUserInfoFromNet. That request sends the signed-in user's id and access token along with the
 * target id taken from the launching Intent. The reply either fills the text fields and the head
 * photo or shows the server's message; back simply finishes.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import org.loader.autohideime.HideIMEUtil;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "UserInfoActivity";
    private View back;
    private TextView beforeTitle, title;
    private TextView daiBiaoNumber,name,daiBiaoTuan,dangPai,sex;
    private EmptyView loadView;
    private TextView tvBirthday, tvJob,tvWork;
    private ImageView photo;
    private ImageLoader imageLoader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        HideIMEUtil.wrap(this);
        findView();
        setListener();
        // init must run after findView, because it writes to the views that findView looks up.
        init();
    }

    @Override
    public void findView() {
        back= findViewById(R.id.back);
        beforeTitle= (TextView) findViewById(R.id.beforeTitle);
        title= (TextView) findViewById(R.id.title);
        daiBiaoNumber= (TextView) findViewById(R.id.daibiao_number);
        name= (TextView) findViewById(R.id.name);
        sex= (TextView) findViewById(R.id.sex);
        dangPai= (TextView) findViewById(R.id.dang_pai);
        daiBiaoTuan= (TextView) findViewById(R.id.dai_biao_tuan);
        loadView = (EmptyView) findViewById(R.id.emptyView);

        photo = (ImageView) findViewById(R.id.headPic);
        tvBirthday = (TextView) findViewById(R.id.birthday);
        tvJob = (TextView) findViewById(R.id.job);
        tvWork= (TextView) findViewById(R.id.work);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("个人档案");
        title.setText("个人信息");
        // The loading view stays up until a reply with code 0 arrives; on a non-zero code only the
        // message is shown and the loading view is never hidden.
        loadView.showLoadingView();
        imageLoader = ImageLoader.getInstance();
        getUserInfoFromNet();
    }

    private void getUserInfoFromNet() {
        // The target user's id is read from the Intent extra keyed by the R.string.id string; the
        // signed-in user's id and token come from AppHelper.
        String userId = getIntent().getStringExtra(getString(R.string.id));
        UserInfo data = AppHelper.getUserInfo(UserInfoActivity.this);
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add("userId", data.getId())
                .add("accessToken", data.getAccessToken())
                .add("id", userId);
        OkHttpHelper.getInstance().post("user/getById?", params, new MyCallback<LoginBean>() {
            @Override
            public void onError(Request request) {
                // A network failure shows the error view; no retry listener is set here, so the
                // screen stays in that state.
                loadView.showErrorView();
            }

            @Override
            public void onSuccess(LoginBean response) {
                try {
                    if (response.getCode() == 0) {
                        loadView.hideView();
                        UserInfo d = response.getData();
                        // A code-0 reply with null data hides the loading view and leaves every
                        // field as the layout set it.
                        if (d != null) {
                            // Each field is written only when its value is non-empty, so blank
                            // values keep whatever the layout put there.
                            if (!TextUtils.isEmpty(d.getNo())){
                                daiBiaoNumber.setText(d.getNo());
                            }

                            if (!TextUtils.isEmpty(d.getName())){
                                name.setText(d.getName());
                            }

                            // Sex arrives as a string code: "0" shows 女 (female), "1" shows 男
                            // (male), and any other value, including null, leaves the field
                            // untouched.
                            if ("0".equals(d.getSex())){
                                sex.setText("女");
                            }else if ("1".equals(d.getSex())){
                                sex.setText("男");
                            }

                            if (!TextUtils.isEmpty(d.getParty())){
                                dangPai.setText(d.getParty());
                            }

                            if (!TextUtils.isEmpty(d.getDelegation())){
                                daiBiaoTuan.setText(d.getDelegation());
                            }

                            if (!TextUtils.isEmpty(d.getWorkplace())){
                                tvWork.setText(d.getWorkplace());
                            }

                            if (!TextUtils.isEmpty(d.getBirthday())) {
                                // Birthday is a numeric string parsed with Long.parseLong and
                                // formatted as year, month and day; a non-numeric value throws,
                                // the catch below logs it, and duty and photo are then never set.
                                tvBirthday.setText(TimeUtil.getDateFormatStr(Long.parseLong(d.getBirthday()), "yyyy年MM月dd日"));
                            }

                            if (!TextUtils.isEmpty(d.getDuty())) {
                                tvJob.setText(d.getDuty());
                            }

                            // Unlike the text fields, the photo is requested even when its value
                            // is empty.
                            imageLoader.displayImage(d.getPhoto(), photo, ImageOptionsManager.getListOptions());
                        }
                    } else {
                        Toast(response.getMsg());
                    }
                } catch (Exception e) {
                    // Any exception thrown while filling the views is only logged under TAG;
                    // nothing is shown to the user.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
