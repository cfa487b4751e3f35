package com.dorrolor.hokai.jiadingapplication.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;

/**
 * Stand-in for the camera QR-code scanner that MeetingDetailActivity can open for a sign-in: a
 * camera is a device, so no scanning is done here. The screen only says so and goes back with
 * RESULT_CANCELED, which MeetingDetailActivity leaves unhandled. Nothing in the app reaches it.
 */
public class MipcaActivityCapture extends BaseActivity implements View.OnClickListener {
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private TextView tvTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mipca_capture);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        tvTip = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("扫一扫");
        tvTip.setText("此设备无法使用摄像头扫码签到");
        // The result is set in init, before any user action, so both the back key and the back
        // view finish with RESULT_CANCELED and no data.
        setResult(RESULT_CANCELED);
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
