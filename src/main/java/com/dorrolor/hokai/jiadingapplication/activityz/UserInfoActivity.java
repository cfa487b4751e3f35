/*
 * Profile screen for the logged-in user. init shows a loading state and posts the stored user id
 * and access token to user/getById, then fills the head photo and the text fields from the
 * response. The loading view switches to an error view on a network failure and is hidden only
 * when the server answers with code 0. Each text field is set only when the returned value is
 * non-empty.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

/**
 *  个人信息
 */

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "UserInfoActivity";

    private View back;
    private TextView beforeTitle;
    private TextView title;
    private TextView mobile;
    private TextView name;
    private TextView email;
    private TextView ZhuanYeXiaoZu;
    private TextView daiBiaoTuan;
    private ImageView photo;
    private EmptyView loadView;
    /**
     * Fetched in init and used only by the response callback to load the photo.
     */
    private ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityz_user_info);

        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        mobile = (TextView) findViewById(R.id.mobile);
        name = (TextView) findViewById(R.id.name);
        email = (TextView) findViewById(R.id.email);
        ZhuanYeXiaoZu = (TextView) findViewById(R.id.ZhuanYeXiaoZu);
        daiBiaoTuan = (TextView) findViewById(R.id.daiBiaoTuan);
        loadView = (EmptyView) findViewById(R.id.emptyView);
        photo = (ImageView) findViewById(R.id.headPic);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("个人档案");
        title.setText("个人信息");

        // The loading state must be up before the request starts, because only the callbacks
        // replace it.
        loadView.showLoadingView();

        imageLoader = ImageLoader.getInstance();
        getUserInfoFromNet();
    }

    /**
     *  从网络上获取用户信息
     */
    private void getUserInfoFromNet() {

        // The request reads the stored login info, so a user must be logged in before this screen
        // opens.
        UserInfo info = AppHelper.getUserInfo(this);
        // The same stored id fills both userId and id, so the profile fetched is the current
        // user's own.
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add("userId",info.getId())
                .add("accessToken",info.getAccessToken())
                .add("id",info.getId());
        OkHttpHelper.getInstance().post("user/getById?", params, new MyCallback<LoginBean>() {
            @Override
            public void onError(Request request) {
                loadView.showErrorView();
            }

            @Override
            public void onSuccess(LoginBean res) {
                try{
                    // For a nonzero code only the server message is toasted, and the loading view
                    // stays on screen.
                    if(res.getCode() == 0){
                        loadView.hideView();
                        UserInfo userInfo = res.getData();
                        // A null data payload hides the loading view but leaves every field at its
                        // layout default.
                        if(userInfo != null){
                            if ( !TextUtils.isEmpty(userInfo.getMobile())){
                                mobile.setText(userInfo.getMobile());
                            }
                            if (!TextUtils.isEmpty(userInfo.getName())){
                                name.setText(userInfo.getName());
                            }
                            if (!TextUtils.isEmpty(userInfo.getEmail())){
                                email.setText(userInfo.getEmail());
                            }
                            if (!TextUtils.isEmpty(userInfo.getProfessionalGroupName())){
                                ZhuanYeXiaoZu.setText(userInfo.getProfessionalGroupName());
                            }
                            if(!TextUtils.isEmpty(userInfo.getDelegation())){
                                daiBiaoTuan.setText(userInfo.getDelegation());
                            }
                            // The photo URL goes to the image loader with the shared list options,
                            // which loads it into the head picture view.
                            imageLoader.displayImage(userInfo.getPhoto(),photo, ImageOptionsManager.getListOptions());
                        }


                    }else{
                        Toast(res.getMsg());
                    }
                }catch (Exception e){
                    LogDebug.e(TAG,"onError-->>"+e.toString());
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
