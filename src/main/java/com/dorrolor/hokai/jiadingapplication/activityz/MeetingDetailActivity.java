/*
 * Shows one notice or activity fetched from the server and lets the user confirm attending,
 * cancel, or give a reason for not attending. onCreate runs findView, setListener and init in that
 * order. setListener reads the intent's noticeType to pick the wording, and init wires both
 * adapters and calls getDetail, whose success path stores curBean and fills the screen through
 * setView and createView. createView picks a top panel from the notice's flag and status. Its
 * buttons open confirmation dialogs that post a new state through setState, or open
 * AbsenceReasonActivity; both replies redraw the panel from the returned notice.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.AttachDetail2Activity;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.MipcaActivityCapture;
import com.dorrolor.hokai.jiadingapplication.adapter.AttachAdapter;
import com.dorrolor.hokai.jiadingapplication.adapter.MettingLixnXiRenAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.Attachment;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeListBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.utils.PermissionsChecker;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnCallPhone so the list adapter can pass a row's phone number back to callPhone;
 * every view is looked up once in findView and reused by the network callbacks.
 */
public class MeetingDetailActivity extends BaseActivity implements View.OnClickListener, MettingLixnXiRenAdapter.OnCallPhone {
    private static final String TAG = "MeetingDetailActivity";
    private View back;

    private TextView beforeTitle;
    private TextView title;
    private Button btnTitle;
    private AppCompatActivity thisActivity;
    private FrameLayout mTopLayout;
    private MettingLixnXiRenAdapter adapter;
    /**
     * Backing list shared with adapter; setView clears and refills it in place, so the adapter
     * keeps the same list reference.
     */
    private List<UserInfo> lianXiRenList;
    private ListView mListView;
    private EmptyView mEmptyView;
    private TextView content;
    private TextView attend;
    private TextView zhu;
    private TextView pushTime;
    private TextView tvAddress;
    private TextView tvType;
    private TextView tvStatus;
    private AlertDialog sureAttendsDialog;
    private AlertDialog absenceDialog;
    /**
     * Backing list shared with adapter1; the item click handler indexes it by row position.
     */
    private List<Attachment> attachList;
    private ListView listView;
    private AttachAdapter adapter1;
    private LinearLayout layout;
    /**
     * Camera permission request code; onRequestPermissionsResult tells it apart from the literal 3
     * used for the phone permission, so the two values must stay different.
     */
    private static final  int REQUEST_PERMISSION_CAMERA_CODE = 2;
    /**
     * Request code passed to startActivityForResult when the scanner screen is opened.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;

    /**
     * Last notice loaded by getDetail; stays null until a successful load, and the dialogs,
     * openCamaer and the sign-in check in createView all read it.
     */
    private NoticeDetailBean curBean;
    /**
     * Prefixed to getPackageName() to build the data URI that opens this app's page in system
     * settings.
     */
    private static final String PACKAGE_URL_SCHEME = "package:"; // 方案
    /**
     * Request code for AbsenceReasonActivity; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_CODE_ABSENCE_RENSON = 100;
    /**
     * Set once in setListener: "2" for noticeType "0", "1" for noticeType "1", null otherwise.
     * Later checks only test for "1", so null gets the same meeting wording as "2".
     */
    private String curType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityz_meeting_detail_layout);
        thisActivity  = this;
        // findView must run first because setListener and init dereference the views it assigns;
        // init starts the network load last, so listeners are in place before data arrives.
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);

        beforeTitle  = (TextView)findViewById(R.id.beforeTitle);
        title = (TextView)findViewById(R.id.title);
        btnTitle =  (Button)findViewById(R.id.submitTitle);

        mTopLayout = (FrameLayout)findViewById(R.id.top_layout);

        mListView = (ListView)findViewById(R.id.lianXiRen_list);
        mEmptyView = (EmptyView)findViewById(R.id.emptyView);
        content = (TextView)findViewById(R.id.notice_content);
        attend = (TextView)findViewById(R.id.attend_object);
        zhu = (TextView)findViewById(R.id.zhu_content);
        pushTime = (TextView)findViewById(R.id.time_tv);
        tvAddress = (TextView)findViewById(R.id.address_object);
        //附件
        listView = (ListView) findViewById(R.id.listView);
        layout = (LinearLayout) findViewById(R.id.layout);
        tvType = (TextView)findViewById(R.id.tv_type);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        // Default header text, overwritten below when noticeType is recognised.
        beforeTitle.setText("返回");
        title.setText("通知详情");
        btnTitle.setVisibility(View.GONE);
        // The extra is compared with the literal strings, so a missing extra matches neither
        // branch and keeps the defaults set above.
        if("0".equals(getIntent().getStringExtra(getString(R.string.noticeType)))){
            curType="2";
            tvType.setText("通知内容");
            title.setText("通知详情");
        }else if("1".equals(getIntent().getStringExtra(getString(R.string.noticeType)))){
            curType="1";
            tvType.setText("活动内容");
            title.setText("活动详情");
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Indexing attachList by position works because adapter1 was built over this same
                // list.
                Attachment att  = attachList.get(position);
                Intent i = new Intent(MeetingDetailActivity.this, AttachDetail2Activity.class);
                i.putExtra("detail",att);
                startActivity(i);
            }
        });
    }

    @Override
    public void init() {
        // Lists are created before the adapters so that both adapters hold the references setView
        // later refills.
        lianXiRenList = new ArrayList<>();
        attachList = new ArrayList<>();
        adapter = new MettingLixnXiRenAdapter(lianXiRenList, context);
        adapter1 = new AttachAdapter(this, attachList);
        // Makes this activity the receiver of the phone action in the adapter's rows.
        adapter.setOnCallPhone(this);
        mListView.setAdapter(adapter);
        listView.setAdapter(adapter1);

        // The loading state stays visible until getDetail's callback shows the error view or hides
        // it.
        mEmptyView.showLoadingView();
        getDetail();
    }


    private void getDetail() {
        final UserInfo userInfo = AppHelper.getUserInfo(this);
        // Posts the current user's id and access token with the notice id taken from the launching
        // intent.
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId",userInfo.getId())
                .add("accessToken",userInfo.getAccessToken())
                .add("id",getIntent().getStringExtra(getString(R.string.id)));

        OkHttpHelper.getInstance().post("notice/get?", builder, new MyCallback<NoticeBean>() {
            @Override
            public void onError(Request request) {
                // On a failed request the retry button calls getDetail again, repeating the same
                // request with the same intent id.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetail();
                    }
                });
            }

            @Override
            public void onSuccess(NoticeBean response) {
                try {
                    // Only code 0 counts as success. If its data is null the loading view is still
                    // hidden, but curBean stays null and the fields keep their layout text.
                    if(response.getCode() ==0){
                        mEmptyView.hideView();
                        NoticeDetailBean bean = response.getData();
                        if(bean !=null){
                            curBean = bean;
                            setView(bean);
                        }
                    }else{
                        // Any other code shows the server's message and offers the same retry path
                        // as a network error.
                        Toast(response.getMsg());
                        mEmptyView.showErrorView();
                        mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getDetail();
                            }
                        });
                    }
                } catch (Exception e) {
                    // A failure while rendering is only logged; the empty view keeps whatever
                    // state it had reached.
                    LogDebug.e(TAG,"onError-->>"+e.toString());
                }
            }
        });
    }

    /**
     * 设置内容
     * @param bean
     */
    private void setView(NoticeDetailBean bean) {
        if(!TextUtils.isEmpty(bean.getContent())){
            // The content is rendered as HTML, and only when non-empty; otherwise the layout's
            // text stays.
            content.setText(Html.fromHtml(bean.getContent()));
        }
        attend.setText(bean.getAttend());
        tvAddress.setText(bean.getPlace());
        if(!TextUtils.isEmpty(bean.getRemarks())){
            // Remarks replace the text only when non-empty, so an empty value leaves the layout's
            // default.
            zhu.setText(bean.getRemarks());
        }
        List<UserInfo> linXiRens = bean.getWorkerUser();
        // A null or empty list leaves the existing rows untouched; on the first load that means
        // the list stays empty.
        if(linXiRens!=null &&linXiRens.size()>0){
            lianXiRenList.clear();
            lianXiRenList.addAll(linXiRens);
            adapter.notifyDataSetChanged();
        }
        List<Attachment>  attachments = bean.getAttachmentList();
        // The layout params are read here and written back unchanged after the attachment list is
        // refilled, which asks the container to lay out again.
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        if(attachments !=null &&attachments.size()>0){
            attachList .clear();
            attachList.addAll(attachments);
            listView.getHeight();
            adapter1.notifyDataSetChanged();
        }
        layout.setLayoutParams(params);

        // The creation timestamp is shown with the pattern year-month-day hour:minute.
        pushTime.setText(TimeUtil.getDateFormatStr(bean.getCreateDate(),"yyyy年MM月dd日 HH:mm"));

        // The top panel is built last, from the same bean.
        createView(bean);
    }

    private void createView(NoticeDetailBean bean){
        View view = null;
        TextView mainTitle = null;
        TextView subTitle = null;
        String status = bean.getStatus();
        String flag = bean.getFlag();
        //根据flag和status选择顶部显示的布局
        int curType = 0 ;
        // Mapping to a panel: flag "1" gives 3; flag "2" with status "0" or "1" gives 1, and with
        // any other status 0; flag "0" and any other flag, including null, keep 0. For example
        // flag "2" with status "3" gives panel 0.
        if(!"0".equals(flag)){
            if("1".equals(flag)){
                curType = 3;
            }else if("2".equals(flag) ){
                if("0".equals(status) || "1".equals(status)){
                    curType = 1;
                }else{
                    curType = 0;
                }
            }
        }
        // This local curType shadows the field; the field is reached below through
        // MeetingDetailActivity.this.curType.
        switch (curType){
            // Panel for a notice that can be joined again; the wording depends on whether the
            // screen shows an activity or a meeting.
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_meeting_absence_layout, null);
                mainTitle = (TextView) view.findViewById(R.id.mainTitle);
                subTitle = (TextView) view.findViewById(R.id.subTitle);
                View sureAbsenceLayout = view.findViewById(R.id.sure_absence_layout);
                // The confirmation text is fixed when the panel is drawn and captured by the click
                // listener below.
                final String info;
                final TextView repeatText = (TextView) view.findViewById(R.id.tv_repeat);
                if("1".equals(MeetingDetailActivity.this.curType)){
                    repeatText.setText("重新报名");
                    info = "确认重新报名本次活动?";
                }else{
                    repeatText.setText("重新确认参加");
                    info = "确认重新参加本次会议?";
                }
                sureAbsenceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // curBean is passed rather than the bean being drawn, so the dialog posts
                        // against the notice loaded by getDetail.
                        showSureAttendsDialog(curBean,info);
                    }
                });
                break;
            // Panel for a notice the user has joined, showing either the signed-in marker or a
            // cancel button.
            case 3:
                view = LayoutInflater.from(context).inflate(R.layout.item_meeting_attend, null);
                tvStatus = (TextView)view.findViewById(R.id.tv_no_absence);
                mainTitle = (TextView) view.findViewById(R.id.mainTitle);
                subTitle = (TextView) view.findViewById(R.id.subTitle);
                View absence2 = view.findViewById(R.id.absence_layout);
                View signIn = view.findViewById(R.id.sign_in_layout);
                // The sign-in state is read from curBean, the loaded detail, not from the bean
                // passed to this method.
                if("1".equals(curBean.getIssignin())){
                    //已签到
                    signIn.setVisibility(View.VISIBLE);
                    absence2.setVisibility(View.GONE);
                }else{
                    //未签到
                    signIn.setVisibility(View.GONE);
                    absence2.setVisibility(View.VISIBLE);
                    if("1".equals(MeetingDetailActivity.this.curType)){
                        tvStatus.setText("取消报名");
                    }else{
                        tvStatus.setText("取消参加");
                    }
                }
                // This listener gets curBean, while the other panels hand MyClickListener the bean
                // being drawn.
                absence2.setOnClickListener(new MyClickListener(curBean));
                break;
            // Panel offering to edit the absence reason or to confirm attending again;
            // MyClickListener routes the edit button like the absence button.
            case 4:
                view = LayoutInflater.from(context).inflate(R.layout.item_meeting_absence_no_reason_layout, null);
                mainTitle = (TextView) view.findViewById(R.id.mainTitle);
                subTitle = (TextView) view.findViewById(R.id.subTitle);
                View edit = view.findViewById(R.id.edit_reason_layout);
                View sureAttend = view.findViewById(R.id.sure_attend_layout);
                edit.setOnClickListener(new MyClickListener(bean));
                sureAttend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showSureAttendsDialog(curBean,"确认重新参加本次会议?");
                    }
                });
                break;
            // Initial panel with attend and absence buttons; both go through MyClickListener,
            // which dispatches on the view id.
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_meeting_init_layout, null);
                mainTitle = (TextView) view.findViewById(R.id.mainTitle);
                subTitle = (TextView) view.findViewById(R.id.subTitle);
                View absence = view.findViewById(R.id.absence_layout);
                View attend = view.findViewById(R.id.attend_layout);
                TextView attendText = (TextView)view.findViewById(R.id.tv_attend);
                TextView noAbsenceText = (TextView)view.findViewById(R.id.tv_no_absence);
                absence.setOnClickListener(new MyClickListener(bean));
                attend.setOnClickListener(new MyClickListener(bean));
                // For activities only the sign-up button stays; the absence button is hidden.
                if("1".equals(MeetingDetailActivity.this.curType)){
                    attendText.setText("报名");
                    absence.setVisibility(View.GONE);
                }else{
                    attendText.setText("确认参加");
                    noAbsenceText.setText("无法参加");
                }
                break;
        }
        // Every branch assigns mainTitle and subTitle; the title is only replaced when non-empty.
        if(!TextUtils.isEmpty(bean.getTitle())){
            mainTitle.setText(bean.getTitle());
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append("会议时间:");
        // Both times must be non-zero to be shown, giving the label, start, tab, 至, tab and end;
        // if either is 0 only the label is shown.
        if(bean.getStartDate() != 0 && bean.getEndDate() !=0){
            buffer.append(TimeUtil.getDateFormatStr(bean.getStartDate(),"yyyy年MM月dd日 HH:mm"));
            buffer.append('\t');
            buffer.append("至");
            buffer.append('\t');
            buffer.append(TimeUtil.getDateFormatStr(bean.getEndDate(),"yyyy年MM月dd日 HH:mm"));
        }
        subTitle.setText(buffer.toString());
        // Clearing first makes a redraw after setState or onActivityResult replace the panel
        // instead of stacking a second one.
        mTopLayout.removeAllViews();
        mTopLayout.addView(view);
    }

    /**
     * One listener class for several panel buttons; it keeps the notice it was built with and
     * picks the action from the clicked view's id.
     */
    private class MyClickListener implements View.OnClickListener{
        private NoticeDetailBean notice;
        public MyClickListener(NoticeDetailBean bean){
            notice = bean;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id){
                case R.id.absence_layout:
                case R.id.edit_reason_layout:
                    // For activities a cancel is confirmed in a dialog that posts state "2"; for
                    // meetings the user is sent to give a reason instead.
                    if("1".equals(MeetingDetailActivity.this.curType)){
                        showAbsenceDialog(notice,"确定取消报名此次活动吗？");
                    }else{
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.id),notice.getId());
                        // The reason screen gets the notice id, type 0 and the header text; its
                        // result returns to onActivityResult under REQUEST_CODE_ABSENCE_RENSON.
                        bundle.putInt(getString(R.string.type),0);
                        bundle.putString(getString(R.string.beforeTitle),"通知详情");
                        ActivityUtils.toForResult(context,AbsenceReasonActivity.class,bundle,REQUEST_CODE_ABSENCE_RENSON);
                    }
                    break;
                case R.id.attend_layout:
                    // Attending always goes through the confirmation dialog, which posts state
                    // "1".
                    showSureAttendsDialog(notice,"确认参加本次会议?");
                    break;
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onClick(View v) {
        // Only the back view is handled here; onKeyDown repeats the same logic for the hardware
        // back key.
        switch (v.getId()){
            case R.id.back:
                String news = getIntent().getStringExtra(getString(R.string.news));
                // When the intent's news extra equals the resource text itself, MainActivity is
                // opened; otherwise the caller gets RESULT_OK with the pos extra it sent, or -1 if
                // none was sent.
                if(getString(R.string.news).equals(news)){
                    Intent intent = new Intent(this, MainActivity.class);
                    int position = AppHelper.getCurRosr(this);
                    // -1 from getCurRosr means no stored position, so the extra is left out.
                    if(position !=-1){
                        intent.putExtra(getString(R.string.curRose),position);
                    }
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra(getString(R.string.pos),getIntent().getIntExtra(getString(R.string.pos),-1));
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }
    @TargetApi(Build.VERSION_CODES.M)
    private void insertDummyContactWrapper(String permission) {
        // A request is made only when the permission is missing; a grant then reaches openCamaer
        // through onRequestPermissionsResult, and when already granted this method opens nothing.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            requestCameraPermission();
        }
    }
    //开启应用详情页面
    private void startAppSettings() {
        // Opens the system settings page for this app, where the user can grant permissions by
        // hand.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }
    public void openCamaer() {
        Intent intent = new Intent();
        intent.setClass(this, MipcaActivityCapture.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Needs curBean to be loaded; the notice id goes to the scanner as the noticeid extra.
        intent.putExtra(getString(R.string.noticeid),curBean.getId());
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }
   public boolean isMarshmallow() {
        // True on API 23 and above, where permissions are granted at run time.
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }

    /**
     * 请求摄像头权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        // The answer comes back to onRequestPermissionsResult under
        // REQUEST_PERMISSION_CAMERA_CODE.
        ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.CAMERA},REQUEST_PERMISSION_CAMERA_CODE);
    }
    
    
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA_CODE:
                // Granted opens the scanner. When denied and the system will not show a rationale,
                // as after the user asked not to be asked again, a dialog offers the settings
                // page.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamaer();
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        showMessageOKCancel("该功能需要打开摄像头，请您打开摄像头的权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startAppSettings();
                            }
                        });
                    }
                }
                break;
            // 3 matches the code callPhone passes to PermissionsChecker.
            case 3: //拨打电话权限请求码
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Dials curPhone, the number callPhone stored before asking.
                    call(curPhone);
                } else {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        PermissionsChecker.showMessageOKCancel(this,"该功能需要获取您的电话权限，请您打开电话的权限", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermissionsChecker.startAppSettings(MeetingDetailActivity.this);
                            }
                        });
                    }
                }
                break;
            default:
                // Any other request code goes to the base class.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The positive button runs the given listener; the negative one only closes the dialog.
     */
    private void showMessageOKCancel(String msg, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this)
                .setMessage(msg)
                .setPositiveButton("确定", listener)
                .setNegativeButton("取消", null)
                .create()
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same navigation as the back view in onClick. Returning true below marks every key press
        // as handled by this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            String news = getIntent().getStringExtra(getString(R.string.news));
            if(getString(R.string.news).equals(news)){
                Intent intent = new Intent(MeetingDetailActivity.this, MainActivity.class);
                int position = AppHelper.getCurRosr(this);
                if(position !=-1){

                    intent.putExtra(getString(R.string.curRose),position);
                }
                startActivity(intent);
                finish();

            }else{
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.pos),getIntent().getIntExtra(getString(R.string.pos),-1));

                setResult(RESULT_OK,intent);
                finish();
            }
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are read, and then data is expected to be non-null.
        if(resultCode == RESULT_OK){
                if(requestCode == REQUEST_CODE_ABSENCE_RENSON){
                    // The returned list is searched for the notice whose id matches the launching
                    // intent; the first match redraws the top panel, and no match changes nothing.
                    List<NoticeDetailBean> list = (List<NoticeDetailBean>)data.getSerializableExtra(getString(R.string.list));
                    if(list != null && list.size()>0){
                        for(NoticeDetailBean bean : list){
                            if(getIntent().getStringExtra(getString(R.string.id)).equals(bean.getId())){
                                createView(bean);
                                return;
                            }
                        }
                    }
                }

        }
    }

    /**
     * Holds the number across the permission request so the request-code-3 branch can dial it
     * after a grant.
     */
    private String curPhone;
    @Override
    public void callPhone(String phone) {
        curPhone = phone;
        // On API 23 and above the permission check and request go through PermissionsChecker with
        // request code 3.
        if (PermissionsChecker.isMarshmallow()) {
            PermissionsChecker.insertDummyContactWrapper(this, Manifest.permission.CALL_PHONE, 3);
            call(phone);
        } else {
            call(phone);
        }
    }

    private void call(String phone) {
        // ACTION_CALL with a tel: URI starts the call directly, which needs the CALL_PHONE
        // permission.
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_CALL, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any exception from startActivity is ignored, so a failed launch shows nothing to the
        // user.
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 是否确定参加会议
     */
    private void showSureAttendsDialog(final NoticeDetailBean notice,String info) {

        // The dialog is built only on the first call, with the notice captured then (this screen
        // shows one notice). Later calls show the same dialog with their own message.
        if(sureAttendsDialog == null){
            // Title, icon and both buttons are fixed when the dialog is first built.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage(info);
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Posts state "1" for the notice captured when the dialog was first built.
                    setState(notice.getId(),"1");
                }
            });
            sureAttendsDialog = builder.create();
        }
        // The message is reset on every call so the wording matches the button that opened the
        // dialog.
        sureAttendsDialog.setMessage(info);
        sureAttendsDialog.show();
    }

    /**
     * 是否确定参加会议
     */
    private void showSureAttendsDialog(final NoticeDetailBean notice) {

        // Shares sureAttendsDialog with the overload above, so whichever runs first builds the
        // dialog, and this version never changes its message.
        if(sureAttendsDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("确定参加本次会议?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Posts state "1" for the notice captured at build time.
                    setState(notice.getId(),"1");
                }
            });
            sureAttendsDialog = builder.create();
        }
        sureAttendsDialog.show();
    }

    /**
     * 不参加会议
     * @param notice
     */
    private void showAbsenceDialog(final NoticeDetailBean notice,String info) {
        // Built once, so the message and notice from the first call stay for later calls.
        if(absenceDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage(info);
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // State "2" is posted for the notice captured at build time.
                    setState(notice.getId(),"2");
                }
            });
            absenceDialog = builder.create();
        }
        absenceDialog.show();
    }

    /**
     * 状态
     * @param id
     * @param state
     */
    private void setState(final String id,String state) {
        // The loading dialog opens before the request and closes in onSuccess or onError.
        showLoadDialog("请稍后...");
        final UserInfo user = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId",user.getId())
                .add("accessToken",user.getAccessToken())
                .add("noticeid",id)
                .add("flag",state);
        OkHttpHelper.getInstance().post("attendUser/save?",builder, new MyCallback<NoticeListBean>() {
            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                // A failed request only closes the loading dialog and shows a toast; the panel is
                // not redrawn.
                Toast.makeText(context, "状态更新失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(NoticeListBean response) {
                try {
                    // The loading dialog is closed before the reply is parsed, so a parsing
                    // exception still leaves it closed.
                    dismissLoadDialog();
                    // On code 0 the returned list is searched for this id, and the match redraws
                    // the top panel; curBean is left as loaded. No match leaves the panel
                    // unchanged.
                    if(response.getCode() ==0){
                        NoticeListBean.NoticeList noticeList = response.getData();
                        if(noticeList !=null){
                            List<NoticeDetailBean> list = noticeList.getList();
                            if(list !=null && list.size()>0){
                                for(NoticeDetailBean bean :list){
                                    if(id.equals(bean.getId())){

                                        createView(bean);
                                        return;
                                    }
                                }
                            }
                        }
                    }else{
                        // Any other code shows the server's message after a fixed failure prefix.
                        Toast.makeText(context, "状态更新失败:"+response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Exceptions while handling the reply are only logged.
                    LogDebug.e(TAG,"onError-->>"+e.toString());
                }
            }
        });
    }
}
