/*
 * Presents a meeting-suggestion form with a title field and a content field, and labels the back
 * area from the launching extras. onCreate wraps the screen with HideIMEUtil, then runs findView,
 * setListener and init in that order, so the view fields exist before listeners and labels are
 * set. Pressing back closes the screen at once when both fields are empty. Otherwise it shows a
 * confirmation dialog whose positive button finishes the activity.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;

import org.loader.autohideime.HideIMEUtil;

public class MeetingSuggestActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MeetingSuggestActivity";
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button submitBtn;
    private EditText titleEt, contentEt;
    private AlertDialog abandonEditDialog;//放弃本地编辑dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_suggest);
        //隐藏键盘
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
        submitBtn = (Button) findViewById(R.id.submitTitle);
        titleEt = (EditText) findViewById(R.id.suggest_title);
        contentEt = (EditText) findViewById(R.id.content_edit);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    /**
     * The launching intent must carry extras, because getExtras returns null otherwise and the
     * lookups below would throw. The page title is fixed, while the back label comes from the
     * caller.
     */
    @Override
    public void init() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        extras.getSerializable(getString(R.string.meeting));
        beforeTitle.setText(extras.getString(getString(R.string.beforeTitle)));
        title.setText("会议建议");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // Both fields are checked untrimmed, so text in either one, even only spaces,
                // leads to the dialog.
                if (TextUtils.isEmpty(titleEt.getText()) && TextUtils.isEmpty(contentEt.getText())) {
                    finish();
                    return;
                }

                // The dialog is built on the first guarded back press and then reused. The
                // negative button's empty listener leaves dismissal to the dialog, which keeps the
                // form and its text.
                if (abandonEditDialog == null) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setTitle("提示!");
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setMessage("要放弃本地编辑?");
                    alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    abandonEditDialog = alertDialog.create();
                }
                abandonEditDialog.show();
                break;
            default:
                break;
        }
    }

    private void setState() {
        String oldpass = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(oldpass)) {
            Toast("旧密码不能为空");
            return;
        }
    }


}
