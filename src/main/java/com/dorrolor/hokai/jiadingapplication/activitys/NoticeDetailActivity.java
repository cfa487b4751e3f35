/*
 * Shows either the server-fetched detail of a notice or activity, or a preview of one passed in
 * the launching Intent. onCreate wires views, then listeners, then init(), which reads the mode
 * and bean from the Intent. In detail mode it calls getDetail(); in preview mode it passes the
 * Intent bean straight to setView(), which fills the text, the contact list and the attachment
 * list. The submit button's current text decides what a click does: confirm publishing, open the
 * sign-in QR code, or open CreateNoticeActivity for a conversion result. Contact rows call back
 * into callPhone(), which goes through the runtime CALL_PHONE permission flow.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.AttachAdapter;
import com.dorrolor.hokai.jiadingapplication.adapter.MettingLixnXiRenAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.Attachment;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.HandlerController;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.utils.PermissionsChecker;
import com.dorrolor.hokai.jiadingapplication.utils.ScreenUtil;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailActivity extends BaseActivity implements View.OnClickListener, MettingLixnXiRenAdapter.OnCallPhone {

    /**
     * Only declared in this class; nothing shown reads or writes it.
     */
    private String noticeType;
    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button sumbitBtn;
    private TextView noticeTitle;
    private TextView subtitle;
    private TextView tvType;
    private TextView time;
    private TextView stopTime;
    private TextView groupName;
    private TextView content;
    private TextView place;
    private TextView attend;
    private TextView zhu;

    private EmptyView mEmptyView;
    private ListView mListView;
    private MettingLixnXiRenAdapter adapter;
    private List<UserInfo> lianXiRenList;
    private ListView listView;
    private ScrollView scrollingView;
    private AlertDialog dialog;

    /**
     * Bean from the Intent. Its type, "2" or otherwise, chooses the notice or activity labels, and
     * setView() also reads its type for the sign-up deadline even when drawing a fetched bean.
     */
    private NoticeDetailBean bean;
    private List<Attachment> attachList;
    private AttachAdapter adapter1;
    /**
     * Set only when a detail fetch succeeds. It is what the conversion action hands to
     * CreateNoticeActivity, so it stays null in preview mode or before the response arrives.
     */
    private NoticeDetailBean curBean;
    private static final String TAG = "NoticeDetailActivity";
    public int type; //0通知详情 1通知预览
    public static final int TYPE_NOTICE_DETAIL = 0;
    public static final int TYPE_NOTICE_PREVIEW = 1;
    /**
     * Matched in onActivityResult; no launch shown in this class uses it as a request code.
     */
    public static final int TYPE_NOTICE_ADD = 99;
    /**
     * Request code used when launching CreateNoticeActivity; onActivityResult matches it.
     */
    public static final int TYPE_TEST_OFFICIAL = 100;//审核转通知
    /**
     * Both the button label and the key onClick compares against, so changing it changes both.
     */
    public static final String TEST_TO_OFFICIAL = "转成正式通知";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_detail_layout);
        findView();
        // Listeners need the views that findView() looked up, so this order matters.
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);

        noticeTitle = (TextView) findViewById(R.id.noticeTitle);
        subtitle = (TextView) findViewById(R.id.subtitle);
        time = (TextView) findViewById(R.id.time);
        stopTime = (TextView) findViewById(R.id.stopTime);
        groupName = (TextView) findViewById(R.id.group_name);
        content = (TextView) findViewById(R.id.notice_content);
        attend = (TextView) findViewById(R.id.chuxi_duixiang);
        zhu = (TextView) findViewById(R.id.zhu);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        mListView = (ListView) findViewById(R.id.lianXiRen_list);
        place = (TextView) findViewById(R.id.place);
        listView = (ListView) findViewById(R.id.listView);
        scrollingView = (ScrollView) findViewById(R.id.scroll);
        tvType = (TextView) findViewById(R.id.tv_type);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes attachList directly, because adapter1 is backed by that
                // same list instance.
                Attachment detail = attachList.get(i);
                Intent intent = new Intent(NoticeDetailActivity.this, AttachDetail2Activity.class);
                intent.putExtra("detail", detail);
                startActivity(intent);
            }
        });
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        // The mode defaults to 0, so an Intent without the extra is treated as detail mode. Any
        // value other than 0 or 1 leaves the screen unfilled.
        type = intent.getIntExtra(getString(R.string.type), 0);
        attachList = new ArrayList<>();
        bean = (NoticeDetailBean) intent.getSerializableExtra(getString(R.string.noticeBean));
        // The adapter shares attachList, so setView() can refresh attachments by editing the list
        // and notifying.
        adapter1 = new AttachAdapter(this, attachList);
        listView.setAdapter(adapter1);
        // In detail mode, both labels are set on the button but it stays hidden, and the loading
        // view is shown until the fetch answers.
        if (type == TYPE_NOTICE_DETAIL) {
            beforeTitle.setText("返回");
            if (bean.getType().equals("2")) {
                sumbitBtn.setVisibility(View.GONE);
                sumbitBtn.setText("签到码");
                title.setText("通知详情");
                tvType.setText("通知内容");
            } else {
                sumbitBtn.setVisibility(View.GONE);
                sumbitBtn.setText(TEST_TO_OFFICIAL);
                title.setText("活动详情");
                tvType.setText("活动内容");
            }
            // The contact list and its adapter must exist before setView() runs, because setView()
            // clears and refills lianXiRenList and notifies adapter.
            lianXiRenList = new ArrayList<>();
            adapter = new MettingLixnXiRenAdapter(lianXiRenList, context);
            adapter.setOnCallPhone(this);
            mListView.setAdapter(adapter);
            mEmptyView.showLoadingView();
            getDetail();
        } else if (type == TYPE_NOTICE_PREVIEW) {
            bean = (NoticeDetailBean) intent.getSerializableExtra(getString(R.string.noticeBean));
            beforeTitle.setText("返回");
            if (bean.getType().equals("2")) {
                title.setText("通知预览");
                tvType.setText("通知内容");
            } else {
                title.setText("活动预览");
                tvType.setText("活动内容");
            }
            // Preview mode always shows the publish button; its label "发布" is what onClick checks.
            sumbitBtn.setVisibility(View.VISIBLE);
            sumbitBtn.setText("发布");
            lianXiRenList = new ArrayList<>();
            adapter = new MettingLixnXiRenAdapter(lianXiRenList, context);
            adapter.setOnCallPhone(this);
            mListView.setAdapter(adapter);
            setView(bean);
        }
    }

    /**
     * Holds the number across the permission request, so onRequestPermissionsResult can dial it
     * once CALL_PHONE is granted.
     */
    private String curPhone;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.submitTitle:
                // The action is chosen by comparing the button text, so the labels set in init()
                // must match these literals exactly.
                if (sumbitBtn.getText().toString().equals("发布")) {
                    //发布操作
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("提示!");
                    builder.setIcon(R.mipmap.logo);
                    builder.setMessage("确认发布吗?");
                    // The negative button does nothing beyond closing the dialog, so the screen
                    // stays open.
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming returns RESULT_OK to whichever activity started this one
                            // for a result, and closes this screen.
                            setResult(RESULT_OK);
                            NoticeDetailActivity.this.finish();
                        }
                    });
                    dialog = builder.create();
                    dialog.show();
                } else if (sumbitBtn.getText().toString().equals("签到码")) {
                    // The QR screen gets the Intent bean, not curBean. With no register image,
                    // only a toast is shown.
                    if (bean.getRegisterimage() != null) {
                        Intent intent = new Intent(this, QRCodeActivity.class);
                        intent.putExtra(getString(R.string.noticeBean), bean);
                        startActivity(intent);
                    } else {
                        Toast("暂无二维码");
                    }
                } else if (TEST_TO_OFFICIAL.equals(sumbitBtn.getText().toString())) {
                    Intent intent = new Intent(this, CreateNoticeActivity.class);
                    intent.putExtra(getString(R.string.selectBean), curBean);
                    intent.putExtra(getString(R.string.noticeType), "2");
                    // The result comes back to onActivityResult under TYPE_TEST_OFFICIAL.
                    startActivityForResult(intent, TYPE_TEST_OFFICIAL);
                }
                break;
        }
    }

    //通知详情
    private void getDetail() {
        UserInfo userInfo = AppHelper.getUserInfo(this);
        // The request sends the user id and access token from the stored UserInfo, plus the notice
        // id taken from the launching Intent.
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("id", getIntent().getStringExtra(getString(R.string.id)));
        Log.e(TAG, OkHttpHelper.getAbsoluteUrl("notice/get?") + "id=" + getIntent().getStringExtra("id") + "&userId=" + userInfo.getId());
        OkHttpHelper.getInstance().post("notice/get?", params, new MyCallback<NoticeBean>() {

            @Override
            public void onError(Request request) {
                // On a network error, the error view's retry button calls getDetail() again. This
                // repeats on each failure, with no limit.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDetail();
                    }
                });
            }

            @Override
            public void onSuccess(NoticeBean bean) {
                try {
                    // Only code 0 counts as success. Any other code leaves the loading view up and
                    // shows the server's message as a toast.
                    if (bean.getCode() == 0) {
                        mEmptyView.hideView();
                        NoticeDetailBean resBean = bean.getData();
                        curBean = resBean;
                        setView(resBean);
                    } else {
                        Toast(bean.getMsg());
                    }
                } catch (Exception e) {
                    // An exception while filling the views is only logged, and the views stay
                    // partly filled.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }
        });
    }

    private void setView(NoticeDetailBean bean) {
        // A null bean leaves every view as it was.
        if (bean == null) {
            return;
        }
        noticeTitle.setText(bean.getTitle());
        subtitle.setText(bean.getArchivename());
        noticeTitle.setText(bean.getTitle());
        groupName.setText(bean.getContactsname());
        if (!TextUtils.isEmpty(bean.getContent())) {
            content.setText(Html.fromHtml(bean.getContent()));
        }
        attend.setText(bean.getAttend());
        place.setText(bean.getPlace());
        if (!TextUtils.isEmpty(bean.getRemarks())) {
            zhu.setText(bean.getRemarks());
        }
        //时间
        StringBuffer strb = new StringBuffer();
        // Both times must be nonzero, or the time row ends up empty. For example, start and end
        // become two "yyyy年MM月dd日 HH:mm" strings joined by tab, 至, tab.
        if (bean.getStartDate() != 0 && bean.getEndDate() != 0) {
            strb.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日 HH:mm"));
            strb.append('\t');
            strb.append("至");
            strb.append('\t');
            strb.append(TimeUtil.getDateFormatStr(bean.getEndDate(), "yyyy年MM月dd日 HH:mm"));
        }
        time.setText(strb.toString());
        // The check uses the Intent bean's type, not the parameter. When the type is not "1",
        // stopTime's visibility is left unchanged.
        if ("1".equals(this.bean.getType())) { //1：活动
            if (bean.getSignEndTime() != 0) {
                stopTime.setVisibility(View.VISIBLE);
                String signEndTime = TimeUtil.getDateFormatStr(bean.getSignEndTime(), "yyyy年MM月dd日");
                stopTime.setText("报名截止时间: " + signEndTime);
            } else {
                stopTime.setVisibility(View.GONE);
            }
        }
        List<UserInfo> lianXiRen = bean.getWorkerUser();
        // An empty or null contact list leaves both the old rows and the list height as they were.
        if (lianXiRen != null && lianXiRen.size() > 0) {
            lianXiRenList.clear();
            lianXiRenList.addAll(lianXiRen);
            adapter.notifyDataSetChanged();
            // The rows follow the content in the page's scroll, so the list is as tall as all of them.
            ViewGroup.LayoutParams rows = mListView.getLayoutParams();
            // The height restarts from 0 and sums each row plus one divider. For example, 3 rows
            // of 120px with a 2px divider give 3 × 122 = 366px.
            rows.height = 0;
            for (int i = 0; i < adapter.getCount(); i++) {
                View row = adapter.getView(i, null, mListView);
                // Passing 0 for both specs means UNSPECIFIED with size 0, so each row reports its
                // natural height.
                row.measure(0, 0);
                rows.height += row.getMeasuredHeight() + mListView.getDividerHeight();
            }
            mListView.setLayoutParams(rows);
        }
        List<Attachment> attachList = bean.getAttachmentList();
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollingView.getLayoutParams();

        // With attachments, the scroll view gets a bottom margin, leaving room below it; with
        // none, the margin goes back to 0. Old attachments are only replaced when new ones arrive.
        if (attachList != null && attachList.size() > 0) {
            layoutParams.bottomMargin = ScreenUtil.px2dip(this, 500);
            scrollingView.setLayoutParams(layoutParams);
            this.attachList.clear();
            this.attachList.addAll(attachList);
            adapter1.notifyDataSetChanged();
        } else {
            layoutParams.bottomMargin = ScreenUtil.px2dip(this, 0);
            scrollingView.setLayoutParams(layoutParams);
        }
    }

    private void call(String phone) {
        // A null or empty number is ignored.
        if (phone == null || phone.length() < 1) {
            return;
        }
        Uri callUri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, callUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // A failed start, such as a missing permission, is swallowed without any message.
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void callPhone(String phone) {
        curPhone = phone;
        // On Marshmallow, the permission is requested with code 3, which
        // onRequestPermissionsResult matches. The number is also dialled right away, whatever the
        // grant state.
        if (PermissionsChecker.isMarshmallow() == true) { //6.0最新的电话权限
            PermissionsChecker.insertDummyContactWrapper(this, Manifest.permission.CALL_PHONE, 3);
            call(phone);
        } else {
            call(phone);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 3:
                // When the permission is granted, the stored curPhone is dialled, not any number
                // taken from the result.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    call(curPhone);
                } else {
                    // Rationale is false after a denial with "don't ask again", so the user is
                    // offered the app settings screen instead of another prompt.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        PermissionsChecker.showMessageOKCancel(this, "该功能需要获取您的电话权限，请您打开电话的权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                PermissionsChecker.startAppSettings(NoticeDetailActivity.this);
                                return;
                            }
                        });
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TYPE_TEST_OFFICIAL://审核的转正通知

                    NoticeDetailBean aBean = (NoticeDetailBean) data.getSerializableExtra(getString(R.string.NoticeDetailBean));
                    //办件工作未读推送
                    int officialCount = AppHelper.getWorkWeiDu(this, getString(R.string.official));
                    // The stored unread count is bumped by one and clamped at 0. For example, 4 is
                    // stored as 5, and -3 becomes -2, which is saved as 0.
                    officialCount++;
                    if (officialCount <= 0) {
                        AppHelper.setWorkWeiDu(context, 0, getString(R.string.official));
                    } else {
                        AppHelper.setWorkWeiDu(context, officialCount, getString(R.string.official));
                    }
                    // After saving the count, a handler message is sent and the converted bean is
                    // broadcast, so listeners elsewhere can refresh.
                    HandlerController.sendEmptyMessage(getString(R.string.updateread), 0);
                    Intent intent1 = new Intent();
                    intent1.setAction(getString(R.string.update1));
                    intent1.putExtra(getString(R.string.NoticeDetailBean), aBean);
                    sendBroadcast(intent1);

                    Toast("转换成功");
                    break;
                case TYPE_NOTICE_ADD://预览发布
                    Toast("转成功");
                    break;
            }
        }
    }
}
