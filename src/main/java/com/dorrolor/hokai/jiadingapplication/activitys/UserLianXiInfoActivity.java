/*
 * Shows a contact's phone numbers, email, name, number and photo from a UserInfo passed in the
 * Intent extras, and lets the user call either number. Tapping the info area opens
 * UserInfoActivity for the same id. Tapping a number opens a confirmation dialog built in
 * quitLogin; confirming runs callPhones, which hands the CALL_PHONE permission to
 * PermissionsChecker on that path before call starts the dial action. curPhone carries the number
 * across to onRequestPermissionsResult.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import com.dorrolor.hokai.jiadingapplication.utils.PermissionsChecker;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.loader.autohideime.HideIMEUtil;

public class UserLianXiInfoActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "UserInfoActivity";
    private View back;
    private TextView beforeTitle, title;
    private TextView mobile, phone, email, name, number;
    private View info;
    private ImageView photo;
    private ImageLoader imageLoader;
    private Bundle extars;
    private UserInfo data;
    /**
     * The confirmation dialog is set to null right after each show, so every tap builds a new one
     * with the current number.
     */
    private AlertDialog callPhone;
    /**
     * This is the number waiting to be called; onRequestPermissionsResult reads it when the
     * permission is granted.
     */
    private String curPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_lian_xi_layout);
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
        info = findViewById(R.id.infoLayout);
        mobile = (TextView) findViewById(R.id.mobile);
        phone = (TextView) findViewById(R.id.phone);
        email = (TextView) findViewById(R.id.email);
        name = (TextView) findViewById(R.id.name_tv);
        number = (TextView) findViewById(R.id.number_tv);
        photo = (ImageView) findViewById(R.id.headPic);

    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        info.setOnClickListener(this);
        mobile.setOnClickListener(this);
        phone.setOnClickListener(this);
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        imageLoader = ImageLoader.getInstance();
        // The extras must be present and hold a UserInfo under the R.string.userinfo key; init
        // dereferences both without a null check.
        extars = intent.getExtras();
        beforeTitle.setText(extars.getString(getString(R.string.beforeTitle)));
        title.setText("");
        data = (UserInfo) extars.getSerializable(getString(R.string.userinfo));
        // Empty values leave the matching view as the layout set it; the click handlers check the
        // same fields again before offering a call.
        if (!TextUtils.isEmpty(data.getMobile())){
            mobile.setText(data.getMobile());
        }
        if (!TextUtils.isEmpty(data.getPhone())){
            phone.setText(data.getPhone());
        }
        if (!TextUtils.isEmpty(data.getEmail())){
            email.setText(data.getEmail());
        }
        if (!TextUtils.isEmpty(data.getName())) {
            name.setText(data.getName());
        }

        if(!TextUtils.isEmpty(data.getNo())) {
            number.setText(data.getNo());
        }

        imageLoader.displayImage(data.getPhoto(), photo, ImageOptionsManager.getListOptions());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.infoLayout:
                Intent intent = new Intent(context, UserInfoActivity.class);
                // The id is passed under the literal key "id", while UserInfoActivity reads its id
                // with getString(R.string.id), so the two keys must match.
                intent.putExtra("id", data.getId());
                startActivity(intent);
                break;
            case R.id.mobile:
                // Nothing happens when the tapped number is empty, since no dialog is shown.
                if (!TextUtils.isEmpty(data.getMobile()))
                    quitLogin(data.getMobile());
                break;
            case R.id.phone:
                if (!TextUtils.isEmpty(data.getPhone()))
                    quitLogin(data.getPhone());

                break;


        }
    }

    private void callPhones(String phone) {
        // A null or empty number is ignored. curPhone is set again here because quitLogin has
        // already cleared it by the time the user confirms.
        if (phone != null && phone.length() >= 1) {
            curPhone = phone;
            if (PermissionsChecker.isMarshmallow()) {
                // Request code 3 ties the permission result back to case 3 in
                // onRequestPermissionsResult; call is then invoked immediately rather than after
                // that result arrives.
                PermissionsChecker.insertDummyContactWrapper(this, Manifest.permission.CALL_PHONE, 3);
                call(phone);
            } else {
                call(phone);
            }

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {

            case 3:
                // One permission was requested; an empty result means the request was interrupted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call(curPhone);
                } else if (grantResults.length > 0 && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                    //已经拒绝了电话权限申请，并勾选了“不再提醒”，即使调用系统方式申请权限，也不会弹出系统权限申请框
                    PermissionsChecker.showMessageOKCancel(this, "该功能需要获取您的电话权限，请您打开电话的权限", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            PermissionsChecker.startAppSettings(UserLianXiInfoActivity.this);
                        }
                    });
                }
                // A denial that can still be asked again falls through to this break with no
                // message.
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void call(String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start the call, such as a SecurityException when CALL_PHONE is not
        // granted or no app handling tel: URIs, is swallowed without notice.
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void quitLogin(final String phone) {
        // curPhone is set here only to build the message text; it is cleared again right after
        // show, which returns without waiting for the user's choice.
        curPhone = phone;
        if (callPhone == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("拨打电话");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("是否呼叫\t" + curPhone + "\t?");
            builder.setNegativeButton("否",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.setPositiveButton("是",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This uses the captured phone parameter rather than curPhone, which
                            // is already empty by the time the button is pressed.
                            callPhones(phone);
                        }
                    });
            callPhone = builder.create();
        }

        callPhone.show();
        curPhone = "";
        // Dropping the dialog makes the null check above true on the next tap, so the message
        // never shows a stale number.
        callPhone = null;

    }
}
