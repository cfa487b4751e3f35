/*
 * Shows the signed-in user's profile. init binds the views, shows a loading view and posts the
 * stored user's id and access token to "user/getById?". The success callback fills the name, sex,
 * phones and photo, then setInfo uses the numeric workflag to choose which sections appear and
 * fills them through setJobInfo and setZhengXieInfo. The callback also saves the photo address in
 * url, which onClick reads to open BigImageActivity; the settings button opens SettingActivity.
 * Two cached AlertDialog builders confirm a phone call or a logout.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BigImageActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.Login1Activity;
import com.dorrolor.hokai.jiadingapplication.activityz.SettingActivity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Tag passed to LogDebug when the profile callback throws.
     */
    private static final String TAG = "UserInfo2Activity";
    /**
     * Both are read from the fragment arguments in onCreate; rose receives a copy of mParam1.
     */
    private String mParam1;
    private String mParam2;
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private ImageButton ivPhone;
    private TextView tvPhone1;
    private ImageButton ivSetting;
    private ImageView ivPhoto;
    private LinearLayout layoutZheng;
    private LinearLayout layoutJob;
    private RelativeLayout layoutZhuan;
    private TextView tvName;
    private TextView tvSex;
    private TextView tvPhone;
    private TextView tvTown;
    private TextView tvBian;
    private TextView tvJie;
    private TextView tvDang;
    private TextView tvZhuan;
    private String rose;
    private TextView tvJob;
    private TextView tvJobPhone;
    private TextView tvJobPlace;
    private TextView tvNation;
    private EmptyView loadView;
    private View zheng;
    private TextView tvJobInfo;
    private TextView job;
    private TextView duty;
    private TextView tvHouse;
    private View house;
    /**
     * Assigned in init before the request is posted, so it is set by the time onSuccess draws the
     * photo.
     */
    private ImageLoader imageLoader;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SettingFragment.
     */
    public static SettingFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle so the framework can restore them when it recreates the
        // fragment.
        SettingFragment fragment = new SettingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the constructor instead of
        // newInstance, and the fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            rose = mParam1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container the fragment has no view, and no request is made.
        if (container == null) {
            return null;
        }
        // The inflated view is cached in mView, so later onCreateView calls return it without
        // running init again or repeating the profile request.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.activity_user_info2, null);
            init(mView);
        }
        return mView;
    }

    /**
     * Binding comes first, then header setup and listeners, then the request, because the callback
     * writes into these views.
     */
    public void init(View mView) {
        tvName = (TextView) mView.findViewById(R.id.tv_name);
        tvBian = (TextView) mView.findViewById(R.id.tv_bian);
        tvDang = (TextView) mView.findViewById(R.id.tv_dang);
        tvJie = (TextView) mView.findViewById(R.id.tv_jie);
        tvJob = (TextView) mView.findViewById(R.id.tv_duty);
        tvJobPhone = (TextView) mView.findViewById(R.id.tv_mobile);
        tvJobPlace = (TextView) mView.findViewById(R.id.tv_job_palce);

        tvNation = (TextView) mView.findViewById(R.id.nation);
        tvZhuan = (TextView) mView.findViewById(R.id.tv_zhuan);

        ivPhoto = (ImageView) mView.findViewById(R.id.iv_photo);
        tvPhone = (TextView) mView.findViewById(R.id.tv_phone);
        tvSex = (TextView) mView.findViewById(R.id.tv_sex);
        tvTown = (TextView) mView.findViewById(R.id.tv_town);

        layoutJob = (LinearLayout) mView.findViewById(R.id.layout_job);
        layoutZheng = (LinearLayout) mView.findViewById(R.id.layout_zhengxie);
        layoutZhuan = (RelativeLayout) mView.findViewById(R.id.layout_zhaun);
        zheng = mView.findViewById(R.id.layout_zheng);
        tvJobInfo = (TextView) mView.findViewById(R.id.tv_job_info);

        tvHouse = (TextView) mView.findViewById(R.id.tv_num_house);
        house = mView.findViewById(R.id.layout_house);

        loadView = (EmptyView) mView.findViewById(R.id.emptyView);

        back = mView.findViewById(R.id.back);
        beforeTitle = (TextView) mView.findViewById(R.id.beforeTitle);
        title = (TextView) mView.findViewById(R.id.title);
        ivPhone = (ImageButton) mView.findViewById(R.id.mobile_bt);
        tvPhone1 = (TextView) mView.findViewById(R.id.mobile);
        ivSetting = (ImageButton) mView.findViewById(R.id.setting_bt);

        job = (TextView) mView.findViewById(R.id.job);
        duty = (TextView) mView.findViewById(R.id.duty);

        // The header shows a settings button instead of a back arrow.
        back.setVisibility(View.GONE);
        ivSetting.setVisibility(View.VISIBLE);
        title.setText("账号设置");

        // The loading view stays up until the profile request gets a response or fails.
        loadView.showLoadingView();

        ivSetting.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();

        // The stored user supplies the id and token for the request; it is read from the context
        // on each init.
        reUserInfo(AppHelper.getUserInfo(context));

    }

    private void reUserInfo(UserInfo userInfo) {

        // The same user id is sent as both "userId" and "id"; the access token goes with it.
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("id", userInfo.getId());
        // The debug log shows the URL with both id parameters, but not the token.
        Log.e("zmm", OkHttpHelper.getAbsoluteUrl("user/getById?") + "userId=" + userInfo.getId() + "&id=" + userInfo.getId());
        OkHttpHelper.getInstance();

        OkHttpHelper.post("user/getById?", params, new MyCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                try {

                    // Code 0 means success; any other code hides the loader and shows the server's
                    // message as a toast.
                    if (loginBean.getCode() == 0) {
                        loadView.hideView();
                        UserInfo userInfo = loginBean.getData();
                        // With no data the loader is already hidden and every field keeps its
                        // layout text.
                        if (userInfo == null)
                            return;
                        // Each field is written only when the value is non-empty, so empty values
                        // leave the layout's default text.
                        if (!TextUtils.isEmpty(userInfo.getName())) {
                            tvName.setText(userInfo.getName());
                        }

                        // Sex "0" maps to 女 and "1" to 男; any other value, including null, leaves
                        // the field unchanged.
                        if ("0".equals(userInfo.getSex())) {
                            tvSex.setText("女");
                        } else if ("1".equals(userInfo.getSex())) {
                            tvSex.setText("男");
                        }
                        if (!TextUtils.isEmpty(userInfo.getMobile())) {
                            tvPhone.setText(userInfo.getMobile());
                        }
                        if (!TextUtils.isEmpty(userInfo.getPhone())) {
                            Log.e("zmm", "单位电话" + userInfo.getPhone());
                            tvJobPhone.setText(userInfo.getPhone());
                        }
                        Log.e("zmm", "头像--》" + userInfo.getPhoto());
                        // Kept for the photo click; a null photo leaves url null, and the click
                        // then shows a toast instead of the large image.
                        url = userInfo.getPhoto();
                        imageLoader.displayImage(userInfo.getPhoto(), ivPhoto, ImageOptionsManager.getListOptions());
                        // A null or non-numeric workflag throws NumberFormatException, which the
                        // catch below logs, so setInfo is skipped and only the fields set above
                        // are shown; for example "1" gives 1.
                        int workFlag = Integer.parseInt(userInfo.getWorkflag());
                        setInfo(workFlag, userInfo);

                    } else {
                        loadView.hideView();
                        Toast.makeText(context, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }

            @Override
            public void onError(Request request) {
                // getContext is null once the fragment is detached, so the toast is skipped then;
                // the loader is hidden either way.
                loadView.hideView();
                if (getContext() != null) {
                    Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * For workflag 2 only the job block shows; 0 adds the zhengxie block; 1 relabels the job block
     * as 政协信息 and shows the house-number row. Any other value changes nothing.
     */
    private void setInfo(int workFlag, UserInfo userInfo) {

        // Cases 2 and 0 write the same labels and differ only in whether layoutZheng is visible.
        if (2 == workFlag) {
            layoutZheng.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            tvJobInfo.setText("工作信息");
            job.setText("工作单位及职务");
            duty.setText("单位地址及邮编");
            house.setVisibility(View.GONE);
            setJobInfo(userInfo);
        } else if (0 == workFlag) {
            layoutZheng.setVisibility(View.VISIBLE);
            layoutJob.setVisibility(View.VISIBLE);
            tvJobInfo.setText("工作信息");
            house.setVisibility(View.GONE);
            job.setText("工作单位及职务");
            duty.setText("单位地址及邮编");
            setJobInfo(userInfo);
            setZhengXieInfo(userInfo);
        } else if (1 == workFlag) {
            layoutZheng.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            house.setVisibility(View.VISIBLE);
            tvJobInfo.setText("政协信息");
            job.setText("工作单位");
            duty.setText("职务");
            // In case 1 the user's number goes to tvHouse; in case 0 setZhengXieInfo puts the same
            // number in tvBian.
            if (!TextUtils.isEmpty(userInfo.getNo())) {
                tvHouse.setText(userInfo.getNo());
            }
            // Only case 1 changes this phone label.
            tvPhone1.setText("办公室电话");
            setJobInfo(userInfo);

        }
    }

    /**
     * Called only for workflag 0; it copies the number and the party, boundary, meet and town
     * names, and skips each empty one.
     */
    private void setZhengXieInfo(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getNo())) {
            tvBian.setText(userInfo.getNo());
        }

        if (!TextUtils.isEmpty(userInfo.getPartyNames())) {
            tvDang.setText(userInfo.getPartyNames());
        }

        if (!TextUtils.isEmpty(userInfo.getBoundaryNames())) {
            tvJie.setText(userInfo.getBoundaryNames());
        }

        if (!TextUtils.isEmpty(userInfo.getMeetNames())) {
            tvZhuan.setText(userInfo.getMeetNames());
        }

        if (!TextUtils.isEmpty(userInfo.getTownNames())) {
            tvTown.setText(userInfo.getTownNames());
        }
    }

    /**
     * Used by all three workflag cases; workplace goes to tvJobPlace and duty to tvJob, which is
     * bound to tv_duty.
     */
    private void setJobInfo(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.getWorkplace())) {
            tvJobPlace.setText(userInfo.getWorkplace());
        }
        if (!TextUtils.isEmpty(userInfo.getDuty())) {
            tvJob.setText(userInfo.getDuty());
        }

    }

    /**
     * Built once by quitLogin() and shown again on later calls.
     */
    private AlertDialog quitDialog;
    /**
     * Cleared by both buttons, so the next call builds a dialog with the new number.
     */
    private AlertDialog callPhone;

    private String curPhone;
    /**
     * Photo address from the last successful profile response; it is null until one arrives.
     */
    private String url;

    @Override
    public void onClick(View v) {
        // Only the settings button and the photo are given this listener in init.
        switch (v.getId()) {
            case R.id.setting_bt:
                Intent mIntent = new Intent(context, SettingActivity.class);
                // The extra's key comes from the backtitle string resource.
                mIntent.putExtra(getString(R.string.backtitle), "账号设置");
                startActivity(mIntent);
                break;
            case R.id.iv_photo:
                // url is still null before the response arrives, or when the profile has no photo.
                if (url != null) {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("type", BigImageActivity.ImageSourceType.SOURCE_URL);
                    intent.setClass(context, BigImageActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "暂时没有头像", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * A null or empty number returns without dialing.
     */
    private void callPhones(String phone) {
        if (phone == null || phone.length() < 1) {
            return;
        }

        Uri uri = Uri.parse("tel:" + phone);
        // ACTION_CALL dials at once with no dialer screen; any exception from startActivity, such
        // as a SecurityException when call permission is missing, is ignored.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void quitLogin(final String phone) {

        // A dialog still cached, for example after a dismissal that used neither button, is shown
        // again with the number it was built with, and the phone argument is then ignored.
        if (callPhone != null) {
            callPhone.show();
            return;
        }

        // This builder takes getContext() instead of the context field used elsewhere.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle("拨打电话");
        dialog.setIcon(R.mipmap.logo);
        dialog.setMessage("是否呼叫\t" + phone + "\t?");

        dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callPhone = null;
            }
        });

        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dial runs before the cache is cleared; both buttons clear it.
                callPhones(phone);

                callPhone = null;
            }
        });

        callPhone = dialog.create();

        callPhone.show();
    }

    /**
     * Logout confirmation; after the first call the same dialog object is reused.
     */
    private void quitLogin() {

        if (quitDialog != null) {
            quitDialog.show();
            return;
        }

        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("登出提示!");
        dialog.setIcon(R.mipmap.logo);
        dialog.setMessage("确定要退出登录吗?");

        dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Marks the user as logged out before moving to the login screen.
                AppHelper.setLoginState(context, false, -1);

                ActivityUtils.to(context, Login1Activity.class);

                // Finishing the host activity keeps Back from returning to this screen after
                // logout.
                getActivity().finish();
            }
        });

        quitDialog = dialog.create();

        quitDialog.show();
    }
}
