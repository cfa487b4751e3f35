/*
 * Collects a title, a point value, a notice tag and a date range, then posts them to
 * notice/point/increase for the user id passed in the launching intent. The tag comes back from
 * NoticeTagActivity through onActivityResult, and the range comes from a DateWithTimeDialog that
 * fills startTimeStr and endTimeStr. On a success code the created notice detail is returned to
 * the caller as RESULT_OK and the screen closes. Cancel finishes at once when title and score are
 * both empty, and otherwise only after a confirmation.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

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
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.bean.Tag;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.DateWithTimeDialog;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

public class EditeScoreActivity extends BaseActivity implements View.OnClickListener {
    private TextView cancle;
    private EditText edTitle, edScore;
    private Button btnSubmit;

    private static final int CODE_SELECT_FEN_ZU = 100;
    private View layoutTag;
    private View layoutTime;
    private TextView tvTime;
    private TextView tvTag;

    /**
     * Set only by a RESULT_OK reply from the tag screen; submit refuses to run while it is null.
     */
    private Tag tag;
    private static final int CODE_NOTICE_TAG = 101;
    private static final String TAG = "EditeScoreActivity";
    private DateWithTimeDialog dateDialog;
    private AlertDialog abandonEditDialog;

    /**
     * Set only by the date dialog callback; they are sent as the request's startDate and endDate.
     */
    private String startTimeStr;
    private String endTimeStr;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edite_score);

        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        cancle = (TextView) findViewById(R.id.tv_cancle);
        edScore = (EditText) findViewById(R.id.ed_add_score);
        btnSubmit = (Button) findViewById(R.id.btn_edit);
        layoutTag = findViewById(R.id.tagBtn);
        layoutTime = findViewById(R.id.timeBtn);
        edTitle = (EditText) findViewById(R.id.ed_notice_title);
        tvTime = (TextView) findViewById(R.id.time);
        tvTag = (TextView) findViewById(R.id.tag);

    }

    @Override
    public void setListener() {
        btnSubmit.setOnClickListener(this);
        layoutTime.setOnClickListener(this);
        layoutTag.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    @Override
    public void init() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_edit:
                submit();
                break;
            case R.id.tagBtn:
                startActivityForResult(new Intent(this, NoticeTagActivity.class), CODE_NOTICE_TAG);
                break;
            case R.id.timeBtn:
                // The date dialog and its listener are created on the first tap and reused, so the
                // fields keep the last chosen range until it is changed.
                if (dateDialog == null) {
                    dateDialog = new DateWithTimeDialog(context, new DateWithTimeDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(int startYear, int startMonthOfYear, int startDayOfMonth, int endYear, int endMonthOfYear, int endDayOfMonth) {
                            // Months arrive zero-based, hence the +1: a start month index of 0
                            // with day 5 gives a start segment ending in 1-5. No zero padding is
                            // applied, so single-digit values stay one character.
                            String s = String.format("%d-%d-%d\t至\t%d-%d-%d", startYear, startMonthOfYear + 1, startDayOfMonth, endYear, endMonthOfYear + 1, endDayOfMonth);
                            startTimeStr = String.format("%d-%d-%d", startYear, startMonthOfYear + 1, startDayOfMonth);
                            endTimeStr = String.format("%d-%d-%d", endYear, endMonthOfYear + 1, endDayOfMonth);
                            tvTime.setText(s);
                        }
                    });
                }
                dateDialog.show();
                break;
            case R.id.tv_cancle:
                //判断有无编辑中的内容,若无直接退出，否则进行提示框
                if (TextUtils.isEmpty(edTitle.getText())&&TextUtils.isEmpty(edScore.getText())){
                    finish();
                    return;
                }
                // Built once; Yes finishes the screen and No only closes the dialog.
                if (abandonEditDialog == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("提示!");
                    builder.setIcon(R.mipmap.logo);
                    builder.setMessage("要放弃本地编辑?");
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                    abandonEditDialog = builder.create();
                }
                abandonEditDialog.show();
                break;
        }
    }

    private void submit() {
        String dateStr = tvTime.getText().toString().trim();
        String title = edTitle.getText().toString().trim();
        final String scoreStr = edScore.getText().toString().trim();

        // Checks run in the order score, tag, date label, title; the first one that fails shows a
        // toast and stops the submit.
        if (TextUtils.isEmpty(scoreStr)) {
            Toast("请填写一个分数");
            return;
        }

        if (tag == null) {
            Toast("尚未选择通知标签");
            return;
        }
        if (TextUtils.isEmpty(dateStr)){
            Toast("尚未选择时间");
            return;
        }
        if (TextUtils.isEmpty(title)){
            Toast("尚未选择时间");
            return;
        }
        // The loading dialog is dismissed on every callback path.
        showLoadDialog("正在创建通知...");
        UserInfo userInfo = AppHelper.getUserInfo(context);

        FormEncodingBuilder builder = new FormEncodingBuilder();
        // The uid sent is the id string extra of the launching intent, while userId and
        // accessToken belong to the logged-in user from AppHelper.
        builder.add("userId",userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("point", scoreStr)
                .add("title", title)
                .add("archiveid", tag.getId())
                .add("uid",getIntent().getStringExtra("id"))
                .add("startDate", startTimeStr)
                .add("endDate", endTimeStr);

        OkHttpHelper.getInstance().post("notice/point/increase?",builder,new MyCallback<NoticeBean>() {
            @Override
            public void onError(Request request) {
                Toast("发布失败");
                dismissLoadDialog();
            }

            @Override
            public void onSuccess(NoticeBean bean) {
                try {
                    dismissLoadDialog();
                    // Only a zero code with a data object sets the result and closes the screen; a
                    // zero code with no data leaves the screen open.
                    if (bean.getCode() == 0) {
                        NoticeDetailBean noticeDetailBean = bean.getData();
                        if (noticeDetailBean != null) {
                            Intent intent = new Intent();
                            intent.putExtra(getString(R.string.noticeBean),noticeDetailBean);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    } else {
                        Toast(bean.getMsg());
                        dismissLoadDialog();
                    }
                }catch (Exception e){
                    LogDebug.e(TAG,"onError-->>"+e.toString());
                    dismissLoadDialog();
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply must carry a Tag under the tags key, because its name is shown right away and
        // a missing one would throw a NullPointerException.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_NOTICE_TAG) {
                tag = (Tag) data.getSerializableExtra(getString(R.string.tags));
                tvTag.setText(tag.getName());
            }
        }
    }

}
