/*
 * Builds the form for creating or editing a notice or an activity and publishes it to the server.
 * onCreate reads the notice type and an optional bean to edit from the intent, then findView,
 * setListener and init run in that order; init chooses labels for edit mode, type "2" or any other
 * type. Pickers fill fields through dialogs and child activities whose results arrive in
 * onActivityResult. sumbit validates the form and opens a preview; when the preview returns
 * RESULT_OK, publish posts the form and hands the server's bean back to the caller. The public
 * static values map of selected member ids is shared state that init, setView, the result handler,
 * publish and onDestroy all read or reset.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.bean.Tag;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.DateWithTimeDialog;
import com.dorrolor.hokai.jiadingapplication.widgets.DateWithTimeDialog2;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.loader.autohideime.HideIMEUtil;

public class CreateNoticeActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private Button btnSubmit;
    private EditText content_et, edAddress, edNum;
    private DateWithTimeDialog dateDialog;
    private AlertDialog abandonEditDialog;
	private TextView time, hour, lianxiren;
    /**
     * Hold the start and end of the event as text. The date dialog first fills them as "yyyy-M-d".
     * sumbit then rebuilds them as day plus " H:m". publish sends the rebuilt text as startDate
     * and endDate. They are emptied with setLength(0) rather than reallocated.
     */
    private StringBuilder startTimeStr, endTimeStr;
    private String startDayStr, endDayStr; // the picked days, "yyyy-M-d"
    private DateWithTimeDialog2 timeDialog;

    /**
     * Request codes for startActivityForResult; each one matches a case in onActivityResult, so
     * changing a value here needs no other edit, but two codes must never share a value.
     */
    private static final int CODE_SELECT_FEN_ZU = 100;
    private static final int CODE_NOTICE_TAG = 101;
    private static final int CODE_LIAN_XI_REN = 102;
    private static final int CODE_NOTICE_PREVIEW = 103;
    private static final int CODE_SELECT_WORK=104;
    private Tag tag;
    private EditText title_et;
    private String name;
    private String groupId;
    private String groupids;
    private String ids;
    /**
     * Maps a key to a list of selected member ids; publish and the group-selection result flatten
     * every list into selectIds. Being public and static, one map exists per process, visible to
     * any class; init replaces it with a new empty map and onDestroy clears it.
     */
    public static Map<String, List<String>> values;
    /**
     * Both constants hold 0.
     */
    public static final int TYPE_FEN_ZU = 0;
    public static final int TYPE_SELCT_PEOPLE = 0;
    private EditText subtitle_et, chuXiDuiXiang_et, zhu_et;
    private View fenZuBtn, tagBtn, timeBtn, hourBtn, lianXiRenBtn,workFenZuBtn,stopTimeBtn;
    private TextView fenZuNames;
    /**
     * Hour and minute strings from the hour dialog in "H:m" form with no zero padding, for example
     * 9:05 becomes "9:5".
     */
    private String startTime, endTime;
    private TextView workNames,stopTime,tvType;   //选择工作成员
    /**
     * Users chosen in the contact picker; sent back to that picker under "users" so it can show
     * the current choice, and copied onto the preview bean.
     */
    private ArrayList<UserInfo> users;
    /**
     * Non-null only when an existing notice was passed in; this switches init into edit mode and
     * makes publish use the update URL with its id as noticeid.
     */
    private NoticeDetailBean curBean;
    private NoticeDetailBean nowBean;
    private View back, btnNumPeople;
    /**
     * A set, so an id that appears in several lists of values is counted and sent once.
     */
    private Set<String> selectIds;
    /**
     * Type from the intent. init treats "2" as a notice and any other value as an activity, but
     * sumbit asks for a sign-up deadline only when the type is exactly "1".
     */
    private String noticeType;
    private static final String TAG = "CreateNoticeActivity";
    /**
     * Sign-up deadline text "yyyy-M-d" from the stop-time dialog; publish sends it only when it is
     * non-empty.
     */
    private String signEndTime;
    private GsonBuilder builder;
    private Gson gson;
    private TextView beforeTitle, title, tagTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent extras are read before init because init branches on curBean and noticeType;
        // findView must run before setListener, which attaches listeners to the found views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notice_layout);
        HideIMEUtil.wrap(this);
        noticeType = getIntent().getStringExtra(getString(R.string.noticeType));
        curBean = (NoticeDetailBean) getIntent().getSerializableExtra(getString(R.string.selectBean));
        builder = new GsonBuilder();
        gson = builder.create();
        findView();
        setListener();
        init();
    }

	/**
	 * 查找控件 id
	 */
	@Override
	public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        fenZuNames = (TextView) findViewById(R.id.fenZuNames);
        time = (TextView) findViewById(R.id.time);
        hour = (TextView) findViewById(R.id.hour);
        tagTv = (TextView) findViewById(R.id.tag);
        lianxiren = (TextView) findViewById(R.id.lianxiren);
        title = (TextView) findViewById(R.id.title);
        btnSubmit = (Button) findViewById(R.id.submitTitle);
        title_et = (EditText) findViewById(R.id.notice_title);
        subtitle_et = (EditText) findViewById(R.id.notice_subTitle);
        content_et = (EditText) findViewById(R.id.notice_content);
        chuXiDuiXiang_et = (EditText) findViewById(R.id.chuXiDuiXiang);
        zhu_et = (EditText) findViewById(R.id.zhu);
        fenZuBtn = findViewById(R.id.fenZuBtn);
        tagBtn = findViewById(R.id.tagBtn);
        timeBtn = findViewById(R.id.timeBtn);
        hourBtn = findViewById(R.id.hourBtn);
        lianXiRenBtn = findViewById(R.id.lianXiRenBtn);
        edAddress = (EditText) findViewById(R.id.notice_address);
        workFenZuBtn = findViewById(R.id.workFenZuBtn);
        workNames = (TextView) findViewById(R.id.workNames);
        stopTimeBtn = findViewById(R.id.stopTimeBtn);
        stopTime = (TextView) findViewById(R.id.stopTime);
        tvType = (TextView) findViewById(R.id.tv_type);
        edNum = (EditText) findViewById(R.id.num_people);
        btnNumPeople = findViewById(R.id.num_people_btn);
        // Created here so the date dialog and sumbit can always append to them without a null
        // check.
        startTimeStr = new StringBuilder();
        endTimeStr = new StringBuilder();
    }

	@Override
	public void setListener() {
        back.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        fenZuBtn.setOnClickListener(this);
        tagBtn.setOnClickListener(this);
        timeBtn.setOnClickListener(this);
        hourBtn.setOnClickListener(this);
        lianXiRenBtn.setOnClickListener(this);
        workFenZuBtn.setOnClickListener(this);
        stopTimeBtn.setOnClickListener(this);
    }

    @Override
    public void init() {
        // Resets per-screen state. The static values map is replaced on every init, so a selection
        // left over from an earlier screen is discarded before setView may install the edited
        // bean's map.
        nowBean = new NoticeDetailBean();
        selectIds = new HashSet<>();
        values=new HashMap<>();
        // Edit mode fills every control from the passed bean; the create branches only change
        // labels and hints and show or hide the deadline and headcount rows.
        if (curBean != null) {
            btnSubmit.setVisibility(View.VISIBLE);
            beforeTitle.setText("返回");
            title.setText("编辑通知");
            btnSubmit.setText("通知预览");
            setView(curBean);
        } else { // 创建新的通知或者是活动
            if ("2".equals(noticeType)) {//是新建通知
                btnSubmit.setVisibility(View.VISIBLE);
                beforeTitle.setText("通知群发");
                title.setText("新建通知");
                btnSubmit.setText("通知预览");
                stopTimeBtn.setVisibility(View.GONE);
                title_et.setHint("通知标题");
                edAddress.setHint("会议地点");
                tagTv.setHint("通知标签");
                tvType.setText("通知内容");
                btnNumPeople.setVisibility(View.GONE);
            } else {
                btnSubmit.setVisibility(View.VISIBLE);
                beforeTitle.setText("返回");
                title.setText("新建活动");
                btnSubmit.setText("活动预览");
                title_et.setHint("活动标题");
                edAddress.setHint("活动地点");
                tagTv.setHint("活动标签");
                tvType.setText("活动内容");
                stopTimeBtn.setVisibility(View.VISIBLE);
                btnNumPeople.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 把传递进来的 NoticeDetailBean 设置控件的内容
     *
     * @param bean
     */
    private void setView(NoticeDetailBean bean) {
        // Copies the bean into the controls and fields. The hour text is not filled here, so
        // sumbit's hour check makes the user pick times again before a preview.
        Set<String> selectIds = bean.getSelectIds();
        // The count label shows the number of distinct ids, for example three ids read "合计3人".
        if (selectIds != null && selectIds.size() > 0) {
            this.selectIds.clear();
            this.selectIds.addAll(selectIds);
            fenZuNames.setText("合计" + this.selectIds.size() + "人");
        } else {
            fenZuNames.setText("点击添加新成员");
        }

        edAddress.setText(bean.getPlace());
        title_et.setText(bean.getTitle());
        tagTv.setText(bean.getArchivename());
        tag = new Tag();
        tag.setId(bean.getArchiveid());
        tag.setName(bean.getArchivename());
        StringBuffer timeBuffer = new StringBuffer();
        //如果时间差值大于1天时是要跨天显示
        if (bean.getEndDate() - bean.getStartDate() > 24 * 60 * 60 * 1000) {//时间差大于一天
            timeBuffer.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日"));
            timeBuffer.append('\t');
            timeBuffer.append("至");
            timeBuffer.append('\t');
            timeBuffer.append(TimeUtil.getDateFormatStr(bean.getEndDate(), "yyyy年MM月dd日"));
        } else {
            timeBuffer.append(TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy年MM月dd日"));
        }
        time.setText(timeBuffer);
        // The picked days are also kept as text so sumbit can rebuild the start and end values
        // without the date dialog being opened again.
        startDayStr = TimeUtil.getDateFormatStr(bean.getStartDate(), "yyyy-M-d");
        endDayStr = TimeUtil.getDateFormatStr(bean.getEndDate(), "yyyy-M-d");
        List<UserInfo> workerUser = bean.getWorkerUser();
        users = (ArrayList<UserInfo>) bean.getWorkerUser();
        StringBuffer nameBuffer = new StringBuffer();
        name = bean.getContactsname();
        // Worker names are joined with a slash after each, e.g. "A/B/"; with no workers the label
        // keeps its previous text.
        if (workerUser != null && workerUser.size() > 0) {
            for (int i = 0; i < workerUser.size(); i++) {
                nameBuffer.append(workerUser.get(i).getName());
                nameBuffer.append('/');
            }
            lianxiren.setText(nameBuffer);
        }
        content_et.setText(bean.getContent());
        chuXiDuiXiang_et.setText(bean.getAttend());
        zhu_et.setText(bean.getRemarks());
        Map<String, List<String>> values = bean.getValues();
        // The static map is replaced only by a non-empty one; otherwise the empty map created in
        // init stays.
        if (values != null && values.size() > 0) {
            CreateNoticeActivity.values = values;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled per request code, apart from a cancelled group
        // selection.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // selectIds is cleared and rebuilt from every list in values, so ids dropped from
                // the map also leave the set; the label then shows the distinct count.
                case CODE_SELECT_FEN_ZU:
                    name = data.getStringExtra(getString(R.string.name));
                    groupId = data.getStringExtra(getString(R.string.id));
                    //解析values选择的成员
                    Iterator<Map.Entry<String, List<String>>> iterator = values.entrySet().iterator();
                    selectIds.clear();
                    while (iterator.hasNext()) {
                        Map.Entry<String, List<String>> next = iterator.next();
                        String key = next.getKey();
                        List<String> value = next.getValue();
                        if (value != null && value.size() > 0) {
                            for (int i = 0; i < value.size(); i++) {
                                selectIds.add(value.get(i));
                            }
                        }
                    }
                    if (selectIds != null && selectIds.size() > 0) {
                        fenZuNames.setText("合计" + selectIds.size() + "人");
                    } else {
                        fenZuNames.setText("暂没有选择人");
                    }
                    break;
                case CODE_NOTICE_TAG:
                    // The chosen tag supplies both the label and the archiveid sent by publish.
                    tag = (Tag) data.getSerializableExtra(getString(R.string.tags));
                    nowBean.setArchivename(tag.getName());
                    tagTv.setText(tag.getName());
                    break;
                case CODE_LIAN_XI_REN:
                    // ids is the comma text that publish sends as workerids; users is kept for the
                    // preview bean.
                    String names = data.getStringExtra(getString(R.string.names));
                    ids = data.getStringExtra(getString(R.string.ids));
                    users = (ArrayList<UserInfo>) data.getSerializableExtra(getString(R.string.users));
                    lianxiren.setText(names);
                    break;
                // Reached when the preview screen returns RESULT_OK. Only title, subtitle,
                // content, attend, place and groupids are passed on; publish reads tag, times, ids
                // and values from fields.
                case CODE_NOTICE_PREVIEW:

                    String title = title_et.getText().toString().trim();
                    String subtitle = subtitle_et.getText().toString().trim();
                    String content = content_et.getText().toString().trim();
                    String attend = chuXiDuiXiang_et.getText().toString().trim();
                    String remarks = zhu_et.getText().toString().trim();
                    String time_str = time.getText().toString().trim();
                    String people_str = lianxiren.getText().toString().trim();
                    String name = this.name;
                    String place = edAddress.getText().toString().trim();
                    publish(title, subtitle, content, attend, place, groupids);
                    break;
                case CODE_SELECT_WORK:
                    // Selected names are joined with a comma after each, e.g. "A,B,"; an empty or
                    // missing list shows the no-selection text.
                    List<String> select = (List<String>) data.getSerializableExtra(getString(R.string.select));
                    if (select != null && select.size() > 0) {
                        StringBuffer sbl = new StringBuffer();
                        for (int i = 0; i < select.size(); i++) {
                            String nmas = select.get(i);
                            sbl.append(nmas);
                            sbl.append(",");
                        }
                        workNames.setText(sbl);
                    } else {
                        workNames.setText("暂没有选择人");
                    }
                    break;
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == CODE_SELECT_FEN_ZU) {
            if (values != null) {
                fenZuNames.setText("暂没有选择人");
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submitTitle:// 通知预览
                sumbit();
                break;
            case R.id.timeBtn:
                // Created once and reused, so later openings start from the dialog's last state;
                // the listener overwrites both days on each pick.
                if (dateDialog == null)
                    dateDialog = new DateWithTimeDialog(context, new DateWithTimeDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(int stratYear, int startMonth, int startDay,
                                              int endYear, int endMonth, int endDay) {
                            // Months arrive zero-based, hence the + 1; picking 2020, 2, 5 gives
                            // "2020-3-5".
                            String str = String.format("%d-%d-%d\t至\t%d-%d-%d", stratYear,
                                    startMonth + 1, startDay, endYear, endMonth + 1, endDay);
                            // Emptied before appending so repeated picks replace the old date
                            // instead of extending it.
                            startTimeStr.setLength(0);
                            startTimeStr.append(String.format("%d-%d-%d", stratYear,
                                    startMonth + 1, startDay));
                            endTimeStr.setLength(0);
                            endTimeStr.append(String.format("%d-%d-%d",endYear,
                                    endMonth + 1,endDay));
                            startDayStr = startTimeStr.toString();
                            endDayStr = endTimeStr.toString();
                            time.setText(str);
                        }
                    });
                dateDialog.show();
                break;
            case R.id.back:
                // Confirmation is asked only when the title has text; otherwise the screen closes
                // at once. The dialog is built once and reused.
                if (!TextUtils.isEmpty(title_et.getText())) {
                    if (abandonEditDialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("提示!");
                        builder.setIcon(R.mipmap.logo);
                        builder.setMessage("要放弃本地编辑?");
                        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        });
                        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                        abandonEditDialog = builder.create();
                    }
                    abandonEditDialog.show();
                } else finish();
                break;
            case R.id.fenZuBtn:
                ActivityUtils.toForResult(context, SelectFenZuActivity.class, CODE_SELECT_FEN_ZU);
                break;
            case R.id.tagBtn:
                ActivityUtils.toForResult(context, NoticeTagActivity.class, CODE_NOTICE_TAG);
                break;
            case R.id.hourBtn:
                if (timeDialog == null)
                    timeDialog = new DateWithTimeDialog2(context, new DateWithTimeDialog2.OnDateSetListener() {
                        @Override
                        public void onDateSet(int startHour, int startMinute, int endHour, int endMinute) {
                            // Values are not zero-padded, so 9:05 becomes "9:5". SimpleDateFormat
                            // still parses this with "HH:mm", because a field's width is ignored
                            // when parsing when a separator follows it.
                            String str = String.format("%d:%d\t至\t%d:%d", startHour, startMinute, endHour, endMinute);
                            startTime = String.format("%d:%d", startHour, startMinute);
                            endTime = String.format("%d:%d", endHour, endMinute);
                            hour.setText(str);
                        }
                    });
                timeDialog.show();
                break;
            case R.id.lianXiRenBtn:
                Bundle bundle = new Bundle();
                // The contact picker is opened with type 101, a back label, a title and the
                // current users.
                bundle.putInt(getString(R.string.type), 101);
                bundle.putString(getString(R.string.beforeTitle), "返回");
                bundle.putString(getString(R.string.title), "选择联系人");
                bundle.putSerializable("users", users);
                ActivityUtils.toForResult(context, ContactActivity1.class, bundle, CODE_LIAN_XI_REN);
                break;
            case R.id.workFenZuBtn:  //选择成员
                Bundle bundleGroup = new Bundle();
                // Fixed string extras and the "activity" extra, set to this class's name, go to
                // the contact screen; its result returns with CODE_SELECT_WORK.
                bundleGroup.putInt(getString(R.string.type), 0);
                bundleGroup.putString(getString(R.string.beforeTitle), "返回");
                bundleGroup.putString(getString(R.string.title), "选择人员");
                bundleGroup.putString(getString(R.string.contactId), "6");
                bundleGroup.putString(getString(R.string.workflag), "0");
                bundleGroup.putString(getString(R.string.index), "6");
                bundleGroup.putString(getString(R.string.groupId), "6");
                Intent mmIntent = new Intent(context, ContactActivity.class);
                mmIntent.putExtra(getString(R.string.activity), "CreateNoticeActivity");
                mmIntent.putExtras(bundleGroup);
                startActivityForResult(mmIntent, CODE_SELECT_WORK);
                break;
            case R.id.stopTimeBtn:
                showTimeDialog();
                break;
        }
    }
    /**
     * Builds a fresh date picker each time, starting at today, and writes the confirmed date to
     * signEndTime and its label; cancelling leaves both unchanged.
     */
    private void showTimeDialog() {
        final DatePicker dp = new DatePicker(this);
        // From Honeycomb on, the calendar view is hidden so only the spinners show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dp.setCalendarViewShown(false);
        } else {
            dp.setCalendarViewShown(true);
        }
        Calendar cal = Calendar.getInstance();
        // On each change the listener re-initialises the picker with the new date and passes
        // itself as the listener again.
        dp.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
                datePicker.init(year, monthOfYear, dayOfMonth, this);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dp);
        builder.setTitle("请选择日期");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // getMonth is zero-based, so + 1 gives the calendar month, e.g. 5 March 2020
                // becomes "2020-3-5".
                signEndTime = String.format("%d-%d-%d", dp.getYear(), dp.getMonth() + 1, dp.getDayOfMonth());
                stopTime.setText(signEndTime);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.show();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 保存草稿
     */
    private void saveBean() {
        String title = title_et.getText().toString().trim();
        String subtitle = subtitle_et.getText().toString().trim();
        String content = content_et.getText().toString().trim();
        String attend = chuXiDuiXiang_et.getText().toString().trim();
        String remarks = zhu_et.getText().toString().trim();
        String time_str = time.getText().toString().trim();
        String hour_str = hour.getText().toString().trim();
        String people_str = lianxiren.getText().toString().trim();
        String name = this.name;
        String place = edAddress.getText().toString().trim();
        if (!TextUtils.isEmpty(title))
            nowBean.setTitle(title);
        if (!TextUtils.isEmpty(subtitle))
            nowBean.setSubtitle(subtitle);
        if (tag != null) {
            nowBean.setArchivename(tag.getName());
            nowBean.setArchiveid(tag.getId());
        }
        if (!TextUtils.isEmpty(hour_str) && !TextUtils.isEmpty(time_str)) {
            startTimeStr.append(" ");
            startTimeStr.append(startTime);
            endTimeStr.append(" ");
            endTimeStr.append(endTime);
        }
        if (!TextUtils.isEmpty(content))
            nowBean.setContent(content);
        if (!TextUtils.isEmpty(attend))
            nowBean.setAttend(attend);
        if (!TextUtils.isEmpty(place))
            nowBean.setPlace(place);
        if (selectIds != null && selectIds.size() > 0)
            nowBean.setSelectIds(selectIds);
        if (values != null && values.size() > 0)
            nowBean.setValues(values);
        if (users != null && users.size() > 0)
            nowBean.setWorkerUser(users);
        if (!TextUtils.isEmpty(remarks))
            nowBean.setRemarks(remarks);
        // If either text fails to parse, the exception is printed and nowBean keeps its earlier
        // dates; an end parse failure still leaves the new start date set.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date startDate = format.parse(startTimeStr.toString());
            nowBean.setStartDate(startDate.getTime());
            Date endDate = format.parse(endTimeStr.toString());
            nowBean.setEndDate(endDate.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // nowBean is serialised by its declared class, so the JSON carries NoticeDetailBean's
        // fields.
        String json = gson.toJson(nowBean,NoticeDetailBean.class);
        AppHelper.saveNotice(this,json);
        Log.e("dev","--->save"+json);
    }

    /**
     * 跳转界面之前预览上传内容
     */
    private void sumbit() {
        String title = title_et.getText().toString().trim();
        String subtitle = subtitle_et.getText().toString().trim();
        String content = content_et.getText().toString().trim();
        String attend = chuXiDuiXiang_et.getText().toString().trim();
        String remarks = zhu_et.getText().toString().trim();
        String time_str = time.getText().toString().trim();
        String hour_str = hour.getText().toString().trim();
        String people_str = lianxiren.getText().toString().trim();
        String name = this.name;
        String place = edAddress.getText().toString().trim();
        String numPeople = edNum.getText().toString().trim();
        String stopTimestr = stopTime.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast("主标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(subtitle)) {
            Toast("副标题不能为空");
            return;
        }
        if (tag == null) {
            Toast("尚未选择标签");
            return;
        }
        if (TextUtils.isEmpty(time_str)) {
            Toast("尚未选择日期");
            return;
        }
        if (TextUtils.isEmpty(hour_str)) {
            Toast("尚未选择时间");
            return;
        }
        // The picked days and the hour and minute picked by the hour dialog are joined afresh on
        // every preview, with a space, so the value matches the "yyyy-MM-dd HH:mm" pattern parsed
        // below, e.g. "2020-3-5 9:30". The joined text is what publish() later sends as startDate
        // and endDate.
        startTimeStr.setLength(0);
        startTimeStr.append(startDayStr).append(" ").append(startTime);
        endTimeStr.setLength(0);
        endTimeStr.append(endDayStr).append(" ").append(endTime);

        // The contact check reads the label text, so workers restored by setView count as chosen.
        if (TextUtils.isEmpty(people_str)) {
            Toast("尚未选择联系人");
            return;
        }
        if (TextUtils.isEmpty(content)) {
            Toast("内容不能为空");
            return;
        }
        if (TextUtils.isEmpty(attend)) {
            Toast("出席对象不能为空");
            return;
        }
        if (TextUtils.isEmpty(place)) {
            Toast("地点不能为空");
            return;
        }


        // A new bean is built for every preview; it is separate from curBean and nowBean.
        NoticeDetailBean detailBean = new NoticeDetailBean();
        // The deadline text "yyyy-M-d" parses with "yyyy-MM-dd"; for example "2020-3-5" gives 5
        // March 2020 at midnight local time. A parse failure is only printed, and the bean keeps
        // no deadline.
        if ("1".equals(noticeType)) { //是活动
            if (TextUtils.isEmpty(stopTimestr)) {
                Toast("报名截止时间不能为空");
                return;
            }
            try {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date parse = simpleDateFormat.parse(stopTimestr);
                detailBean.setSignEndTime(parse.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        detailBean.setTitle(title);
        detailBean.setArchivename(tag.getName());
        detailBean.setContactsname(name);
        detailBean.setContent(content);
        detailBean.setAttend(attend);
        detailBean.setWorkerUser(users);
        detailBean.setType(noticeType);
        detailBean.setPlace(place);
        // Headcount is set only when typed, which can happen only when its row is shown, that is,
        // for activities.
        if (!TextUtils.isEmpty(numPeople)) {
            detailBean.setHeadcount(numPeople);
        }
        if (!TextUtils.isEmpty(remarks))
            detailBean.setRemarks(remarks);
        // Parse failures are ignored, and the bean keeps its default start and end dates.
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date startDate = format.parse(startTimeStr.toString());
            detailBean.setStartDate(startDate.getTime());
            Date endDate = format.parse(endTimeStr.toString());
            detailBean.setEndDate(endDate.getTime());
        } catch (Exception e) {
        }

        // The preview receives the bean and type 1; its RESULT_OK is what triggers publish.
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(getString(R.string.noticeBean), detailBean);
        intent.putExtra(getString(R.string.type), 1);
        startActivityForResult(intent, CODE_NOTICE_PREVIEW);
    }

    /**
     * 发布活动
     *
     * @param title
     * @param subtitle
     * @param content
     * @param attend
     * @param place
     */
    private void publish(String title, String subtitle, String content, String attend, String place, String groupIds) {
        // The loading text follows the same "2" test as init; every path of the callback dismisses
        // it except an exception thrown before the dismiss call.
        if ("2".equals(noticeType)) {
            showLoadDialog("正在创建通知...");
        } else {
            showLoadDialog("正在创建活动...");
        }
        UserInfo userInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder();
        StringBuffer buffer = new StringBuffer();
        // userIdList is built only from the static values map; any ids restored into selectIds by
        // setView are replaced here.
        selectIds.clear();
        Iterator<Map.Entry<String, List<String>>> iterator = values.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, List<String>> next = iterator.next();
            String key = next.getKey();
            List<String> value = next.getValue();
            if (value != null && value.size() > 0) {
                for (int i = 0; i < value.size(); i++) {
                    selectIds.add(value.get(i));
                }
            }
        }
        // Ids are joined with a comma after each, e.g. "a,b,"; an empty set gives an empty string.
        Iterator<String> iterIds = selectIds.iterator();
        while (iterIds.hasNext()) {
            String id = iterIds.next();
            buffer.append(id);
            buffer.append(',');
        }
        String url = "";
        // Edit path: the update URL is used, and most optional fields are added only when
        // non-empty, so the server receives no empty values for them; the type comes from the
        // edited bean, not the intent.
        if (curBean != null) {
            builder.add("userId", userInfo.getId())
                    .add("accessToken", userInfo.getAccessToken())
                    .add("noticeid", curBean.getId())
                    .add("content", content)
                    .add("attend", attend)
                    .add("remarks", getRemarks())
                    .add("title", title)
                    .add("place", place)
                    .add("author", "示例单位")
                    .add("subtitle", subtitle);
            if (!TextUtils.isEmpty(groupId))
                builder.add("contactsid", groupId);
            if (tag != null)
                builder.add("archiveid", tag.getId());
            if (!TextUtils.isEmpty(startTimeStr))
                builder.add("startDate", startTimeStr.toString());
            if (!TextUtils.isEmpty(signEndTime))
                builder.add("signEndTime", signEndTime);
            if (!TextUtils.isEmpty(endTimeStr))
                builder.add("endDate", endTimeStr.toString());
            if (!TextUtils.isEmpty(ids))
                builder.add("workerids", ids);
            if (!TextUtils.isEmpty(curBean.getType()))
                builder.add("type", curBean.getType());
            if (!TextUtils.isEmpty(buffer))
                builder.add("userIdList", buffer.toString());
            url = "notice/official?";
        } else {
            //发布一个新的活动或通知
            builder.add("userId", userInfo.getId())
                    .add("accessToken", userInfo.getAccessToken())
                    .add("title", title)
                    .add("subtitle", subtitle);
            if (!TextUtils.isEmpty(groupId))
                builder.add("contactsid", groupId);
            // The create path adds the tag's id without a null check; sumbit stops before the
            // preview when no tag is chosen, so publish runs only with a tag.
            builder.add("archiveid", tag.getId())
                    .add("startDate", startTimeStr.toString())
                    .add("endDate", endTimeStr.toString())
                    .add("workerids", ids)
                    .add("content", content)
                    .add("attend", attend)
                    .add("remarks", getRemarks())
                    .add("type", noticeType)
                    .add("userIdList", buffer.toString())
                    .add("place", place)
                    .add("author", "示例单位");
            if (!TextUtils.isEmpty(signEndTime)) {
                builder.add("signEndTime", signEndTime);
            }
            url = "notice/save?";
        }
        // Headcount is added for both paths whenever the field has text.
        String num = edNum.getText().toString();
        if (!TextUtils.isEmpty(num))
            builder.add("headcount", num);
        // The relative URL and the form go to OkHttpHelper; the callbacks below handle the result.
        OkHttpHelper.getInstance()
                .post(url, builder, new MyCallback<NoticeBean>() {
                    @Override
                    public void onError(Request request) {
                        dismissLoadDialog();
                        Toast("发布失败");
                    }

                    @Override
                    public void onSuccess(NoticeBean response) {
                        try {
                            dismissLoadDialog();
                            // Code 0 means success. A non-null bean is returned to the caller
                            // under the NoticeDetailBean key with RESULT_OK and the screen closes.
                            // Any other code shows the server message and keeps the form open.
                            if (response.getCode() == 0) {
                                NoticeDetailBean bean = response.getData();
                                if (bean != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra(getString(R.string.NoticeDetailBean), bean);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            } else {
                                Toast(response.getMsg());
                            }
                        } catch (Exception e) {
                            LogDebug.e(TAG, "onError-->>" + e.toString());
                        }

                    }
                });
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    /**
     * Returns the untrimmed note text, or "" when it is empty, so the remarks form field is always
     * present.
     */
    private String getRemarks() {
        return TextUtils.isEmpty(zhu_et.getText().toString()) ? "" : zhu_et.getText().toString();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Clears the shared static map so a member selection does not carry over to the next use; a
     * new instance replaces it with a new map anyway.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        values.clear();
        Log.e("dev","--->onDestroy");
    }

}
