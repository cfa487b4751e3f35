/*
 * Loads one user's profile from the server by the id passed in the intent and fills the screen,
 * choosing which sections and labels appear from the profile's workflag value. Tapping the photo
 * opens it full size in BigImageActivity. Tapping either phone number goes through call, which
 * requests CALL_PHONE and READ_PHONE_STATE when needed and, once both are granted, shows a
 * confirmation dialog whose yes button dials. The url and curPhone fields carry state between the
 * load, the clicks and the permission result, and the dialog itself is cached in callPhone.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

public class UserInfo2Activity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onRequestPermissionsResult to tell this screen's permission request
     * apart from results that are passed on to super.
     */
    private static final int REQUEST_PERMISSION = 0;

    private static final String TAG = "UserInfo2Activity";
    private TextView tvName, tvJobInfo, tvJob, tvPhone1, tvBian, tvDang, tvJie, tvZhuan, tvZheng, tvSex, tvTown, tvJobPhone,
            tvJobPlace, tvPhone, tvHouse, tvNation, duty, job;
    private View zheng, house, back;
    private LinearLayout layoutJob, layoutZheng;
    private RelativeLayout layoutZhuan;
    private ImageView ivPhoto;
    private EmptyView loadView;
    /**
     * url holds the photo address from the last successful load and is null until then. curPhone
     * is the number tapped most recently, kept so that the permission callback can retry the same
     * call.
     */
    private String url, curPhone;
    private ImageLoader imageLoader;

    private TextView beforeTitle;
    private TextView title;
    private AlertDialog callPhone;
    private ImageButton ivPhone;
    private ImageButton ivMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info2);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvBian = (TextView) findViewById(R.id.tv_bian);
        tvDang = (TextView) findViewById(R.id.tv_dang);
        tvJie = (TextView) findViewById(R.id.tv_jie);
        tvJob = (TextView) findViewById(R.id.tv_duty);
        tvJobPhone = (TextView) findViewById(R.id.tv_mobile);
        tvJobPlace = (TextView) findViewById(R.id.tv_job_palce);
        tvNation = (TextView) findViewById(R.id.nation);
        tvZhuan = (TextView) findViewById(R.id.tv_zhuan);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        tvZheng = (TextView) findViewById(R.id.tv_zheng);
        tvPhone = (TextView) findViewById(R.id.tv_phone);
        tvPhone1 = (TextView) findViewById(R.id.mobile);
        tvSex = (TextView) findViewById(R.id.tv_sex);
        tvTown = (TextView) findViewById(R.id.tv_town);
        layoutJob = (LinearLayout) findViewById(R.id.layout_job);
        layoutZheng = (LinearLayout) findViewById(R.id.layout_zhengxie);
        layoutZhuan = (RelativeLayout) findViewById(R.id.layout_zhaun);
        loadView = (EmptyView) findViewById(R.id.emptyView);

        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);

        zheng = findViewById(R.id.layout_zheng);
        tvJobInfo = (TextView) findViewById(R.id.tv_job_info);
        tvHouse = (TextView) findViewById(R.id.tv_num_house);
        job = (TextView) findViewById(R.id.job);
        duty = (TextView) findViewById(R.id.duty);

        house = findViewById(R.id.layout_house);
    }

    @Override
    public void setListener() {
        layoutZheng.setOnClickListener(this);
        layoutZhuan.setOnClickListener(this);
        layoutJob.setOnClickListener(this);
        back.setOnClickListener(this);

        tvPhone.setOnClickListener(this);
        tvJobPhone.setOnClickListener(this);
        ivPhoto.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("个人信息");
        // The loading view stays up until the request callback replaces or hides it.
        loadView.showLoadingView();
        imageLoader = ImageLoader.getInstance();
        getUserInfoFromNet();
    }

    private void getUserInfoFromNet() {
        Intent intent = getIntent();
        // The key for this extra is read from a string resource, so callers must store the id
        // under that same resource value.
        final String id = intent.getStringExtra(getString(R.string.id));
        final UserInfo userInfo = AppHelper.getUserInfo(this);
        FormEncodingBuilder params = new FormEncodingBuilder();
        // Sends the logged-in user's id and access token along with the id of the profile being
        // requested.
        params.add("userId", userInfo.getId());
        params.add("accessToken", userInfo.getAccessToken());
        params.add("id", id);
        // The logged URL prints the access token masked, not its real value.
        Log.e("zmm", "url222-->" + OkHttpHelper.getAbsoluteUrl("user/getById?")+"userId="+userInfo.getId()+"&accessToken=***"+"&id="+id);
        OkHttpHelper.getInstance().post("user/getById?", params, new MyCallback<LoginBean>() {
            @Override
            public void onError(Request request) {
                // A network failure only switches to the error view; no retry listener is attached
                // on this screen.
                loadView.showErrorView();
            }

            @Override
            public void onSuccess(LoginBean result) {
                // Any exception in this block, including one from parseInt below, is caught and
                // ends in dismissLoadDialog, so the views keep whatever was filled before the
                // throw.
                try {
                    if (result.getCode() == 0) {
                        loadView.hideView();
                        UserInfo data = result.getData();
                        if (data != null) {
                            Log.e(TAG, "个人信息---》" + data.toString());
                            if (!TextUtils.isEmpty(data.getName())) {
                                tvName.setText(data.getName());
                            }
                            // Sex codes "0" and "1" are mapped to text; any other value leaves the
                            // layout's default text.
                            if ("0".equals(data.getSex())) {
                                tvSex.setText("女");
                            } else if ("1".equals(data.getSex())) {
                                tvSex.setText("男");
                            }
                            Log.e("zmm", "--->" + data.getMobile() + "--->" + data.getPhone());
                            // An empty mobile clears the field to "", which makes the click
                            // handler skip dialing because it ignores empty text.
                            if (!TextUtils.isEmpty(data.getMobile())) {
                                tvPhone.setText(data.getMobile());
                            } else tvPhone.setText("");
                            if (!TextUtils.isEmpty(data.getPhone())) {
                                tvJobPhone.setText(data.getPhone());
                            } else tvJobPhone.setText("");
                            // Stored even when null, which keeps the photo click in its no-photo
                            // branch.
                            url = data.getPhoto();
                            imageLoader.displayImage(data.getPhoto(), ivPhoto, ImageOptionsManager.getListOptions());
                            String workflag = data.getWorkflag();
                            // Example: workflag "1" parses to 1 and selects the third branch of
                            // setInfo; a null or non-numeric value throws and lands in the catch
                            // below.
                            int flag = Integer.parseInt(workflag);
                            setInfo(flag, data);
                        }
                    } else {
                        Toast(result.getMsg());
                        dismissLoadDialog();
                    }
                } catch (Exception e) {
                    dismissLoadDialog();
                }


            }
        });
    }

    /**
     * Handles three flags. 2 shows only the job section; 0 shows both the committee and job
     * sections; 1 shows the job section with new labels plus the house row. Any other value
     * changes no visibility, so the layout defaults stay.
     */
    private void setInfo(int workFlag, UserInfo data) {
        // Flags 2 and 0 set the same label texts; only flag 0 also fills the fields through
        // setZhengXieInfo.
        if (2 == workFlag) {
            layoutZheng.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            tvJobInfo.setText("工作信息");
            job.setText("工作单位及职务");
            duty.setText("单位地址及邮编");
            house.setVisibility(View.GONE);
            setJobInfo(data);
        } else if (workFlag == 0) {//政协委员
            layoutZheng.setVisibility(View.VISIBLE);
            layoutJob.setVisibility(View.VISIBLE);
            tvJobInfo.setText("工作信息");
            house.setVisibility(View.GONE);
            job.setText("工作单位及职务");
            duty.setText("单位地址及邮编");
            setJobInfo(data);
            setZhengXieInfo(data);
        } else if (1 == workFlag) {
            layoutZheng.setVisibility(View.GONE);
            layoutJob.setVisibility(View.VISIBLE);
            // Only this branch shows the house row and relabels tvPhone1. tvHouse gets data.getNo,
            // the same value setZhengXieInfo writes to tvBian for flag 0.
            house.setVisibility(View.VISIBLE);
            tvJobInfo.setText("政协信息");
            job.setText("工作单位");
            duty.setText("职务");
            if (!TextUtils.isEmpty(data.getNo())) {
                tvHouse.setText(data.getNo());
            }
            tvPhone1.setText("办公室电话");
            setJobInfo(data);
        }

    }

    /**
     * Each field is written only when its value is non-empty, so blank values keep the layout's
     * placeholder text instead of clearing it.
     */
    private void setZhengXieInfo(UserInfo data) {
        if (!TextUtils.isEmpty(data.getNo())) {
            tvBian.setText(data.getNo());
        }
        if (!TextUtils.isEmpty(data.getPartyNames())) {
            tvDang.setText(data.getPartyNames());
        }
        if (!TextUtils.isEmpty(data.getBoundaryNames())) {
            Log.e("zmm", "getBoundaryNames--->" + data.getBoundaryNames());
            tvJie.setText(data.getBoundaryNames());
        }
        if (!TextUtils.isEmpty(data.getMeetNames())) {
            tvZhuan.setText(data.getMeetNames());
        }
        if (!TextUtils.isEmpty(data.getIdentity())) {
            tvZheng.setText(data.getIdentity());
        }
        if (!TextUtils.isEmpty(data.getTownNames())) {
            tvTown.setText(data.getTownNames());
        }
    }

    /**
     * Same rule as setZhengXieInfo: an empty workplace or duty leaves the existing text.
     */
    private void setJobInfo(UserInfo data) {
        if (!TextUtils.isEmpty(data.getWorkplace())) {
            Log.e("zmm", "工作地点" + data.getWorkplace());
            tvJobPlace.setText(data.getWorkplace());
        }
        if (!TextUtils.isEmpty(data.getDuty())) {
            Log.e("zmm", "职务" + data.getDuty());
            tvJob.setText(data.getDuty());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_photo:
                //查看大图
                if (url != null) {
                    Intent intent = new Intent();
                    intent.putExtra("url", url);
                    intent.putExtra("type", BigImageActivity.ImageSourceType.SOURCE_URL);
                    intent.setClass(context, BigImageActivity.class);
                    context.startActivity(intent);
                } else {
                    Toast("暂时没有头像");
                }
                break;
            case R.id.tv_phone:
                // The number is read back from the view, so it is whatever the last load
                // displayed.
                curPhone = tvPhone.getText().toString();
                // Empty text or the literal 未知 skips dialing without any message.
                if (!TextUtils.isEmpty(curPhone) && !"未知".equals(curPhone))
                    call(curPhone);
                break;
            case R.id.tv_mobile:
                curPhone = tvJobPhone.getText().toString();
                if (!TextUtils.isEmpty(curPhone) && !"未知".equals(curPhone))
                    call(curPhone);
                break;
        }
    }

    /**
     * Checks both permissions through PackageManager for this package. A missing CALL_PHONE counts
     * only on API 23 and above, but a missing READ_PHONE_STATE triggers the request on any
     * version. Example: on API 22 with READ_PHONE_STATE granted, control goes straight to
     * quitLogin.
     */
    private void call(String number) {
        PackageManager pm = getPackageManager();
        boolean permission = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.CALL_PHONE", getPackageName()));
        boolean state = (PackageManager.PERMISSION_GRANTED ==
                pm.checkPermission("android.permission.READ_PHONE_STATE", getPackageName()));
        if ((Build.VERSION.SDK_INT >= 23 && !permission) || !state) {
            // After this call, dialing resumes from onRequestPermissionsResult using curPhone,
            // which holds the same value as number when call was reached from onClick.
            requestPermission();
        } else {
            quitLogin(number);
        }
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION) {
            // Both grants must come back, in the requested order, to count as granted. Only then
            // is call retried with curPhone.
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                call(curPhone);
            } else {
                Log.e("GetuiSdkDemo", "we highly recommend that you need to grant the special permissions before" +
                        " initializing the SDK, otherwise some functions will not work");
                Toast("未获得拨打电话权限");
            }
        } else {
            // Request codes other than REQUEST_PERMISSION go to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Places the call once the user has confirmed in the dialog; a null or empty number returns
     * without doing anything.
     */
    private void callPhones(String number) {
        if (number == null || number.length() < 1)
            return;
        Uri uri = Uri.parse("tel:" + number);
        // ACTION_CALL dials at once without the dialer's own confirmation, so the yes button in
        // quitLogin is the only confirmation step on this path.
        Intent intent = new Intent(Intent.ACTION_CALL, uri);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity, such as a SecurityException when the call permission
        // is missing, is caught and ignored, so a failed launch shows nothing.
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Asks the user to confirm before dialing; only the yes button reaches callPhones.
     */
    private void quitLogin(final String number) {

        // The dialog is built once and reused while callPhone is non-null. Both buttons and a
        // cancel reset callPhone to null, so the next tap rebuilds it with the current number.
        if (callPhone == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("拨打电话");
            builder.setIcon(R.mipmap.logo);
            // Both the message and the yes listener capture number at the moment the dialog is
            // built.
            builder.setMessage("是否呼叫\t" + number + "\t?");
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    callPhone = null;
                }
            });
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    callPhone = null;
                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    callPhones(number);
                    callPhone = null;
                }
            });
            callPhone = builder.create();
        }
        callPhone.show();
    }
}
