/*
 * Collects one free-text entry and sends it to the server, in one of two modes picked from an int
 * extra: a reason for not attending a notice, or general app feedback. onCreate runs findView,
 * setListener and init in that order, so the view fields and the mode exist before any click
 * arrives. The submit button routes by mode to setState or submitSuggestion. Each of these trims
 * the text, rejects it when empty, shows a loading dialog, posts a form and dismisses the dialog
 * in each callback. Leaving with text in the field goes through a confirmation dialog instead of
 * closing at once.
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
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.FeedBackBean;
import com.dorrolor.hokai.jiadingapplication.bean.FeedBackData;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeListBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;

import org.loader.autohideime.HideIMEUtil;

public class AbsenceReasonActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AbsenceReasonActivity";
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button submitBtn;
    private EditText titleEt;
    /**
     * Kept from init because setState later reads the notice id and the type1 value from the same
     * bundle.
     */
    private Bundle extras;
    /**
     * Mode read in init. TYPE_ABSENCE_REASON and TYPE_APP_SUGGEST select behaviour; any other
     * value leaves the default title and makes submit do nothing.
     */
    private int type;
    public static final int TYPE_ABSENCE_REASON = 0;
    public static final int TYPE_APP_SUGGEST = 1;
    private AlertDialog abandonEditDialog;//放弃本地编辑dialog

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_absence_reason);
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
        titleEt = (EditText) findViewById(R.id.absence_reason_et);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        submitBtn.setVisibility(View.VISIBLE);
        // getExtras returns null when the launching intent has no extras, so callers must put at
        // least the type extra or the next line throws; a missing type key reads as 0, which is
        // absence-reason mode.
        extras = getIntent().getExtras();
        type = extras.getInt(getString(R.string.type));

        //设置无法参加原因和意见反馈
        if (type == TYPE_ABSENCE_REASON) {
            title.setText("无法参加的原因");
        } else if (type == TYPE_APP_SUGGEST) {
            title.setText("意见反馈");
            titleEt.setHint("请输入反馈意见");
        }
        // The back-area label is supplied by the caller rather than fixed per mode.
        beforeTitle.setText(extras.getString(getString(R.string.beforeTitle)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                // The check is on the raw, untrimmed text. A field holding only spaces still asks
                // for confirmation here, even though submitting it would be rejected as empty.
                if (!TextUtils.isEmpty(titleEt.getText())) {
                    // The dialog is built on the first back press with text and reused afterwards.
                    // Its negative button has an empty listener, so choosing it only dismisses the
                    // dialog and keeps the screen open.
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
                } else {
                    finish();
                }
                break;
            case R.id.submitTitle:
                if (type == TYPE_ABSENCE_REASON) {
                    //修改服务器状态
                    setState();
                } else if (type == TYPE_APP_SUGGEST) {
                    //提交意见
                    submitSuggestion();
                }
                break;
            default:
                break;
        }
    }

    private void submitSuggestion() {
        // The text is trimmed before the empty check, so "   " is rejected with a toast and no
        // request or loader is started.
        String content = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast("意见不能为空");
            return;
        }
        showLoadDialog();
        // Starts from the shared public parameter set and adds only the content field.
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("content", content);
        OkHttpHelper.post("feedback/save?", params, new MyCallback<FeedBackBean>() {
            @Override
            public void onSuccess(FeedBackBean response) {
                FeedBackData feedBackData = response.getData();
                dismissLoadDialog();
                // Success needs both code 0 and a non-null data object. A code-0 reply without
                // data is still reported as a failure, with the server message appended.
                if (response.getCode() != 0 || feedBackData == null) {
                    Toast("意见提交失败" + response.getMsg());
                } else {
                    Toast("您的建议反馈成功");
                    finish();
                }
            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("意见提交失败" + request.toString());
            }
        });
    }

    private void setState() {
        String reason = titleEt.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            Toast("原因不能为空");
            return;
        }
        showLoadDialog("请稍后...");
        UserInfo userInfo = AppHelper.getUserInfo(context);
        // Sends flag "2" with the trimmed reason for the notice whose id came in the extras under
        // the R.string.id key. The user id and token come from the stored user info.
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("noticeid", extras.getString(getString(R.string.id)))
                .add("flag", "2")
                .add("reasion", reason);
        OkHttpHelper.getInstance().post("attendUser/save?", params, new MyCallback<NoticeListBean>() {

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast.makeText(context, "状态更新失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(NoticeListBean response) {
                try {
                    dismissLoadDialog();
                    // With code 0 but missing data or an empty list, the handler returns after
                    // dismissing the loader, with no toast, and the screen stays open.
                    if (response.getCode() == 0) {
                        NoticeListBean.NoticeList data = response.getData();
                        if (data == null) return;
                        List<NoticeDetailBean> list = data.getList();
                        if (list == null || list.size() <= 0) return;
                        Toast.makeText(context, "原因提交成功", Toast.LENGTH_SHORT).show();
                        // The list returned by the server travels two ways: as the activity result
                        // for the caller and in a "refresh" broadcast for any registered receiver.
                        // Both are tagged with the type1 value from the incoming extras.
                        Intent intent = new Intent();
                        intent.putExtra(getString(R.string.list), (Serializable) list);
                        intent.putExtra("type", extras.getString("type1"));

                        Intent intent1 = new Intent();
                        intent1.setAction("refresh");
                        intent1.putExtra("type", extras.getString("type1"));
                        intent1.putExtra("list", (Serializable) list);
                        sendBroadcast(intent1);
                        // setResult must come before finish for the caller to receive RESULT_OK
                        // with this data.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Toast.makeText(context, "状态更新失败:" + response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any exception while handling the reply is only logged. The loader has
                    // already been dismissed by then, but no toast is shown and the screen stays
                    // open.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }
        });
    }
}
