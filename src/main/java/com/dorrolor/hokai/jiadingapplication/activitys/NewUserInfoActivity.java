/*
 * Shows one user's profile, fetched from the server by id. onCreate sets the layout, binds the
 * view fields, then calls findView, setListener and init in that order. findView sets the titles,
 * shows the loading state and starts the request, so binding must already have run. On success,
 * the returned user fills the name, sex, phone and photo views. Its workflag then goes to setInfo,
 * which picks which panels show; setJobInfo and setZhengXieInfo fill those panels. A network error
 * or a nonzero response code switches emptyView to its error view.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

public class NewUserInfoActivity extends BaseActivity {
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_year)
    TextView tvYear;
    @BindView(R.id.tv_look)
    TextView tvLook;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.tv_jie)
    TextView tvJie;
    @BindView(R.id.tv_dang)
    TextView tvDang;
    @BindView(R.id.tv_talun)
    TextView tvTalun;
    @BindView(R.id.tv_zhuan)
    TextView tvZhuan;
    @BindView(R.id.layout_zhaun)
    RelativeLayout layoutZhaun;
    @BindView(R.id.tv_zheng)
    TextView tvZheng;
    @BindView(R.id.layout_zheng)
    RelativeLayout layoutZheng;
    @BindView(R.id.tv_street)
    TextView tvStreet;
    @BindView(R.id.tv_job_palce)
    TextView tvJobPalce;
    @BindView(R.id.tv_duty)
    TextView tvDuty;
    @BindView(R.id.layout_work_pc)
    RelativeLayout layoutWorkPc;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    @BindView(R.id.layout_job)
    View layoutJob;
    @BindView(R.id.layout_zhengxie)
    View layoutZhengXie;
    @BindView(R.id.layout_look)
    View layoutLook;
    @BindView(R.id.job)
    TextView job;
    @BindView(R.id.duty)
    TextView duty;
    @BindView(R.id.tv_num_house)
    TextView tvHouse;
    @BindView(R.id.mobile)
    TextView mobile;
    @BindView(R.id.layout_house)
    View house;
    private ImageLoader imageLoader;
    /**
     * Photo URL of the most recently loaded user, assigned in onSuccess.
     */
    private String url;
    /**
     * Year for the request: the "year" extra when it is non-empty, otherwise
     * MyApplication.curYear.
     */
    String year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_user_info);
        // unbinder comes from BaseActivity. Binding has to come before findView, which
        // dereferences the bound fields at once.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        title.setText("个人信息");
        // The loading view stays up until the callback either hides it or replaces it with the
        // error view.
        emptyView.showLoadingView();
        imageLoader = ImageLoader.getInstance();
        getUserInfoFromNet();
    }

    /**
     * 按 id 获取用户信息
     */
    private void getUserInfoFromNet() {
        Intent intent = getIntent();
        // The caller must put the target user's id under the key held in the R.string.id resource,
        // not under a literal "id".
        String userId = intent.getStringExtra(getString(R.string.id));
        // The logged-in user supplies userId and accessToken; the extra id names the profile to
        // fetch.
        UserInfo user = AppHelper.getUserInfo(this);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", user.getId())
                .add("accessToken", user.getAccessToken())
                .add("id", userId);
        // The builder above holds only userId, accessToken and id. year is decided here and
        // appears in the log line below.
        if (!TextUtils.isEmpty(intent.getStringExtra("year"))) {
            year = intent.getStringExtra("year");
        } else {
            year = MyApplication.curYear;
        }
        // The access token is masked as *** in the logged URL; the other parameters are printed as
        // sent.
        Log.e("zmm", "url-->" + OkHttpHelper.getAbsoluteUrl("user/getById?") + "userId=" + user.getId()
                + "&accessToken=***" + "&id=" + userId + "&year=" + year);
        OkHttpHelper.getInstance().post("user/getById?", builder, new MyCallback<LoginBean>() {
            @Override
            public void onError(Request request) {
                emptyView.showErrorView();
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                try {
                    // Code 0 marks success. Any other code shows the server's msg as a toast, and
                    // emptyView then switches to its error view.
                    if (loginBean.getCode() == 0) {
                        emptyView.hideView();
                        UserInfo userInfo = loginBean.getData();
                        // With null data, the loading view is already hidden and every field keeps
                        // its layout default.
                        if (userInfo != null) {
                            if (!TextUtils.isEmpty(userInfo.getName())) {
                                tvName.setText(userInfo.getName());
                            }
                            // Sex "0" shows 女 and "1" shows 男. Any other value, null included,
                            // leaves tvSex as the layout set it.
                            if ("0".equals(userInfo.getSex())) {
                                tvSex.setText("女");
                            } else if ("1".equals(userInfo.getSex())) {
                                tvSex.setText("男");
                            }
                            if (!TextUtils.isEmpty(userInfo.getMobile())) {
                                tvPhone.setText(userInfo.getMobile());
                            } else {
                                // An empty mobile number clears the text and recolors the view
                                // with R.color.tips.
                                tvPhone.setTextColor(getResources().getColor(R.color.tips));
                                tvPhone.setText("");
                            }
                            url = userInfo.getPhoto();
                            imageLoader.displayImage(userInfo.getPhoto(), ivPhoto, ImageOptionsManager.getListOptions());
                            // A null or non-numeric workflag makes parseInt throw. The catch below
                            // then only dismisses the load dialog, so setInfo never runs and the
                            // panels keep their layout state.
                            int flag = Integer.parseInt(userInfo.getWorkflag());
                            setInfo(flag, userInfo);
                        }
                    } else {
                        Toast(loginBean.getMsg());
                        // The error path replaces the loading state of emptyView with its error
                        // view behind the toast.
                        emptyView.showErrorView();
                        dismissLoadDialog();
                    }
                } catch (Exception e) {
                    // Any exception thrown while filling views ends here. emptyView is not
                    // switched to the error view on this path.
                    dismissLoadDialog();
                }
            }
        });
    }

    /**
     * 按 workflag(0/1/2) 切换显示的信息栏
     */
    private void setInfo(int flag, UserInfo userInfo) {
        // The user's phone goes into tvMobile, which is cleared when the phone is empty. Under
        // flag 1 its label reads 办公室电话.
        if (!TextUtils.isEmpty(userInfo.getPhone())) {
            tvMobile.setText(userInfo.getPhone());
        } else {
            tvMobile.setText("");
        }
        // layoutLook is hidden for every flag. A flag other than 0, 1 or 2 changes nothing else,
        // leaving the other panels as the layout set them.
        layoutLook.setVisibility(View.GONE);
        if (2 == flag) {
            layoutZhengXie.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            job.setText("工作单位及职务");
            duty.setText("单位地址及邮编");
            house.setVisibility(View.GONE);
            setJobInfo(userInfo);
        } else if (flag == 0) {
            layoutZhengXie.setVisibility(View.VISIBLE);
            layoutJob.setVisibility(View.VISIBLE);
            house.setVisibility(View.GONE);
            job.setText("工作单位及职务");
            duty.setText("单位地址及邮编");
            setJobInfo(userInfo);
            setZhengXieInfo(userInfo);
        }else if(1 == flag){
            layoutZhengXie.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            house.setVisibility(View.VISIBLE);
            job.setText("工作单位");
            duty.setText("职务");
            layoutLook.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(userInfo.getNo())) {
                tvHouse.setText(userInfo.getNo());
            }
            mobile.setText("办公室电话");
            setJobInfo(userInfo);
        }
    }

    /**
     * Fills the layoutZhengXie panel. Each text is set only when the value is non-empty, so empty
     * values keep the layout text. getMeetNames feeds both tvZhuan and tvTalun.
     */
    private void setZhengXieInfo(UserInfo info) {
        if (!TextUtils.isEmpty(info.getPartyNames())) {
            tvDang.setText(info.getPartyNames());
        }
        if (!TextUtils.isEmpty(info.getBoundaryNames())) {
            tvJie.setText(info.getBoundaryNames());
        }
        if (!TextUtils.isEmpty(info.getMeetNames())) {
            tvZhuan.setText(info.getMeetNames());
        }
        // layoutZheng shows only when committeeid is exactly "1". Null or any other value hides
        // it.
        if ("1".equals(info.getCommitteeid())) {
            layoutZheng.setVisibility(View.VISIBLE);
        } else {
            layoutZheng.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(info.getTownNames())) {
            tvStreet.setText(info.getTownNames());
        }
        if (!TextUtils.isEmpty(info.getMeetNames())) {
            tvTalun.setText(info.getMeetNames());
        }
    }

    /**
     * Called for each of flags 0, 1 and 2. Empty workplace or duty values leave the previous text
     * in place.
     */
    private void setJobInfo(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getWorkplace())) {
            tvJobPalce.setText(userInfo.getWorkplace());
        }
        if (!TextUtils.isEmpty(userInfo.getDuty())) {
            tvDuty.setText(userInfo.getDuty());
        }
    }

    @Override
    public void setListener() {
        layoutLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void init() {
    }
}
