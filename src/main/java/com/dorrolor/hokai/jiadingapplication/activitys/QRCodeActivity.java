/*
 * Shows the sign-in QR code of a notice passed in as a NoticeDetailBean: the notice title, the QR
 * image loaded from registerimage and, when present, the invite code. init runs after findView and
 * setListener and closes the screen at once if no bean was passed.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.utils.ImageLoaderUtils;

/**
 * 通知的签到二维码：显示调用方在 R.string.noticeBean 里传来的通知标题、签到二维码图片（registerimage）和邀请码（registercode）。
 */
public class QRCodeActivity extends BaseActivity implements View.OnClickListener {
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private TextView tvNoticeTitle;
    private ImageView ivCode;
    private TextView tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        tvNoticeTitle = (TextView) findViewById(R.id.tv_notice_title);
        ivCode = (ImageView) findViewById(R.id.iv_code);
        tvCode = (TextView) findViewById(R.id.tv_code);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("签到码");
        NoticeDetailBean bean = (NoticeDetailBean) getIntent().getSerializableExtra(getString(R.string.noticeBean));
        // Without the bean there is nothing to show, so a toast is raised and the activity
        // finishes; the return keeps init from reading the missing bean.
        if (bean == null) {
            Toast("暂无二维码");
            finish();
            return;
        }
        tvNoticeTitle.setText(bean.getTitle());
        ImageLoaderUtils.load(this, bean.getRegisterimage(), ivCode, R.mipmap.logo, R.mipmap.logo);
        // The invite-code line is hidden rather than left blank when the bean has no registercode.
        if (!TextUtils.isEmpty(bean.getRegistercode())) {
            tvCode.setVisibility(View.VISIBLE);
            tvCode.setText("邀请码：" + bean.getRegistercode());
        } else {
            tvCode.setVisibility(View.GONE);
        }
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
