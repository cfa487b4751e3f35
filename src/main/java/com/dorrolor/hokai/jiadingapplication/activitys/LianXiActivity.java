/*
 * Shows a contact screen with three fixed phone numbers, each paired with a call icon, and a back
 * control that closes the screen. Tapping an icon reads the number from its text view, stores it
 * in curPhone and passes it to call(). call() checks the CALL_PHONE and READ_PHONE_STATE grants
 * and then either requests them or opens a yes/no confirmation dialog. curPhone is shared with the
 * permission callback, so the same number is retried once both grants arrive. Confirming the
 * dialog starts an ACTION_CALL intent for a tel: URI.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;

public class LianXiActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView tvBeforeTitle, tvTitle,tvLian,tvBan,tvTi;
    private ImageView ivBanCall,ivLianCall,ivTiCall;
    /**
     * Confirmation dialog, held only while it is alive; quitLogin builds a new one only when this
     * is null.
     */
    private AlertDialog callPhone;
    /**
     * Number from the last tapped icon, read again in onRequestPermissionsResult because the
     * permission request itself does not carry it.
     */
    private String curPhone;
    /**
     * Request code matched in onRequestPermissionsResult to tell this screen's request apart from
     * others, which go to the superclass.
     */
    private static final int REQUEST_PERMISSION  = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lian_xi);

        // findView must run first, because setListener and init use the view fields it fills;
        // calling them earlier would throw NullPointerException.
        findView();
        init();
        setListener();
    }

    @Override
    public void findView() {
        back = (LinearLayout) findViewById(R.id.back);
        tvBeforeTitle = (TextView) findViewById(R.id.beforeTitle);
        tvTitle = (TextView) findViewById(R.id.title);
        tvLian = (TextView) findViewById(R.id.tv_phone_job1);
        tvBan = (TextView) findViewById(R.id.tv_phone_job);
        tvTi = (TextView) findViewById(R.id.tv_phone_job2);
        ivBanCall = (ImageView) findViewById(R.id.mobile_bt);
        ivLianCall = (ImageView) findViewById(R.id.mobile_bt1);
        ivTiCall = (ImageView) findViewById(R.id.mobile_bt2);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        ivBanCall.setOnClickListener(this);
        ivLianCall.setOnClickListener(this);
        ivTiCall.setOnClickListener(this);
    }

    @Override
    public void init() {
        // The numbers exist only as view text, and onClick reads them back from these views, so
        // the shown text is exactly what gets dialled.
        tvTitle.setText("联系政协");
        tvBan.setText("55501001");
        tvTi.setText("55501002");
        tvLian.setText("55501003");
    }

    @Override
    public void onClick(View v) {
        // Each call icon is tied to its own text view (mobile_bt to tvBan, mobile_bt1 to tvLian,
        // mobile_bt2 to tvTi); an empty text skips the call, and any other id does nothing.
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.mobile_bt:
                if (!TextUtils.isEmpty(tvBan.getText().toString())){
                    curPhone = tvBan.getText().toString();
                    call(curPhone);
                }
                break;
            case R.id.mobile_bt1:
                if (!TextUtils.isEmpty(tvLian.getText().toString())){
                    curPhone = tvLian.getText().toString();
                    call(curPhone);
                }

                break;
            case R.id.mobile_bt2:
                if (!TextUtils.isEmpty(tvTi.getText().toString())){
                    curPhone = tvTi.getText().toString();
                    call(curPhone);
                }
                break;
        }
    }

    /**
     * Reached both from a tap and from the permission callback, so it may run twice for the same
     * number; on each run it either asks for permissions or shows the dialog.
     */
    private void call(String phone) {
        PackageManager pkgManager = getPackageManager();

        // call phone permission check
        boolean sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.CALL_PHONE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // read phone state permission check
        boolean phoneSatePermission = pkgManager.checkPermission(Manifest.permission.READ_PHONE_STATE, getPackageName()) == PackageManager.PERMISSION_GRANTED;

        // When requestPermission is taken, this call ends there; the dialog only appears later,
        // through onRequestPermissionsResult calling call() again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission || !phoneSatePermission) {
            requestPermission();
        } else {
            quitLogin(phone);
        }
    }

    private void requestPermission(){
        // Asks for both permissions in one request under REQUEST_PERMISSION; the answer arrives
        // asynchronously in onRequestPermissionsResult, which checks two results in this same
        // order.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE}, REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // 此处为android 6.0以上动态授权的回调
        if (requestCode == REQUEST_PERMISSION) {
            // Only a full grant calls call() again; a refusal is logged and the flow stops until
            // the next tap.
            if (grantResults.length != 2 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                Log.e("GetuiSdkDemo", "we highly recommend that you need to grant the special permissions before initializing the SDK, otherwise some "
                        + "functions will not work");
            } else {
                call(curPhone);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** 打电话**/
    private void callPhones(final String phone) {
        // A null or empty number returns without starting anything.
        if (phone == null
                || "".equals(phone)
                || phone.length() < 1) {
            return;
        }
        Intent intent = null;
        // For example, 55501001 becomes the URI tel:55501001, and ACTION_CALL places the call
        // directly rather than opening the dialer.
        Uri data = Uri.parse("tel:" + phone);
        intent = new Intent(
                Intent.ACTION_CALL, data);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from starting the call, such as ActivityNotFoundException, is swallowed,
        // so the user gets no feedback when the call does not start.
        try {
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Shows a yes/no dialog naming the number; only the positive button hands the number on to
     * callPhones.
     */
    private void quitLogin(final String phone) {
        // The dialog is built once and its message keeps the number it was built with; both
        // buttons and any other dismissal reset the field, so the next tap rebuilds it with a fresh number.
        if (callPhone == null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("拨打电话");
            dialogBuilder.setIcon(R.mipmap.logo);
            dialogBuilder.setMessage("是否呼叫\t" + phone + "\t?");
            dialogBuilder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callPhone = null;
                }
            });

            dialogBuilder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callPhones(phone);
                    callPhone = null;
                }
            });

            callPhone = dialogBuilder.create();
            callPhone.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    callPhone = null;
                }
            });
        }
        callPhone.show();
    }

}
