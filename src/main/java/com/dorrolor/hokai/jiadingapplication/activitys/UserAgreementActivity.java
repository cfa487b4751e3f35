/*
 * Displays a fixed user agreement screen. init sets the header to a back label and a fixed title,
 * and the back view, the only one given a click listener, finishes the activity. onCreate runs
 * findView, setListener and init in that order, because the later two use the views found first.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;

public class UserAgreementActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "UserAgreementActivity";
    private View back;
    private TextView beforeTitle;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
    }

    @Override
    public void init() {
        beforeTitle.setText("返回");
        title.setText("用户协议");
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
