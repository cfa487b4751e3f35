package com.dorrolor.hokai.jiadingapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dorrolor.hokai.jiadingapplication.activitys.ContactActivity1;
import com.dorrolor.hokai.jiadingapplication.activitys.CreateNoticeActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.NewAttendInfoActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.NoticeDetailActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.NoticeTagActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.QRCodeActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SelectFenZuActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.GroupAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.fragments.NewAttentFragment;
import com.dorrolor.hokai.jiadingapplication.fragments.NoticeFragment;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Staff notices: the 通知 tab, create and publish, attendance, sign-in, points, invitees, QR code, unread counts. */
public class NoticesTest extends AppTestBase {

    @Before
    public void freshNoticesAndStaffSession() throws Exception {
        JsonObject seed = new JsonParser().parse(new String(Files.readAllBytes(
                new File(StubServer.ROOT, "stubs/server/seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server.db.add("notices", seed.get("notices"));
        CreateNoticeActivity.values = new HashMap<>();
        login(STAFF, 1);
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static MainActivity staffMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(app().getString(R.string.curRose), 1)).setup().get();
        selectTab(main, "通知");
        waitFor(() -> adapter(main).getCount() > 0);
        return main;
    }

    /** The text of the selected main-screen tab (通知, with its unread count). */
    private static String tabText(MainActivity main) {
        TabLayout bar = (TabLayout) main.findViewById(R.id.tab_bar);
        return bar.getTabAt(bar.getSelectedTabPosition()).getText().toString();
    }

    private static NoticeFragment noticeTab(MainActivity main) {
        return (NoticeFragment) main.getSupportFragmentManager().findFragmentByTag("通知");
    }

    private static ListView list(MainActivity main) {
        return (ListView) noticeTab(main).getView().findViewById(R.id.listview);
    }

    private static GroupAdapter adapter(MainActivity main) {
        return (GroupAdapter) ((HeaderViewListAdapter) list(main).getAdapter()).getWrappedAdapter();
    }

    /** The adapter position of the notice of that title. */
    private static int position(MainActivity main, String title) {
        int pos = 0;
        while (!title.equals(adapter(main).getItem(pos).getTitle())) pos++;
        return pos;
    }

    /** The activity the caller started last, built from the intent it was started with. */
    private static <T extends Activity> T follow(Activity caller, Class<T> cls) {
        Intent intent = shadowOf(caller).peekNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands the caller the result of the activity it started last, as Android does when it finishes. */
    private static void deliver(Activity caller, int resultCode, Intent data) {
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivity(), resultCode, data);
        settle();
    }

    private static void returnTo(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        deliver(caller, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static JsonObject invitee(String noticeId, String userId) {
        for (JsonElement e : server.find("notices", noticeId).getAsJsonArray("invitees")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static NewAttendInfoActivity attendance(MainActivity main, String title) throws Exception {
        int pos = position(main, title);
        list(main).performItemClick(null, pos + 1, pos + 1);
        NewAttendInfoActivity a = follow(main, NewAttendInfoActivity.class);
        waitFor(() -> !text(a, R.id.tab3_count).equals("0") || !text(a, R.id.tab4_count).equals("0"));
        settle();
        return a;
    }

    /** The attendance tab's fragment (staff: 0 = 已签到, 1 = 未签到). */
    private static NewAttentFragment tab(NewAttendInfoActivity a, int index) {
        List<Fragment> fragments = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewAttentFragment) fragments.add(f);
        }
        return (NewAttentFragment) fragments.get(index);
    }

    private static List<String> names(NewAttentFragment f) {
        List<String> names = new ArrayList<>();
        for (List<UserInfo> group : f.adpter.getChildList()) for (UserInfo u : group) names.add(u.getName());
        return names;
    }

    /** The on-screen row of a person, scrolled to. */
    private static View row(NewAttentFragment f, String name) {
        ExpandableListView lv = (ExpandableListView) f.getView().findViewById(R.id.expendlist);
        List<List<UserInfo>> groups = f.adpter.getChildList();
        for (int g = 0; g < groups.size(); g++) {
            for (int c = 0; c < groups.get(g).size(); c++) {
                if (!name.equals(groups.get(g).get(c).getName())) continue;
                lv.expandGroup(g);
                lv.setSelectedChild(g, c, true);
                settle();
                for (int i = 0; i < lv.getChildCount(); i++) {
                    TextView tv = (TextView) lv.getChildAt(i).findViewById(R.id.name);
                    if (tv != null && tv.getText().toString().replace(" ", "").equals(name)) return lv.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Confirms the selection with the bottom bar's ✓ and the dialog's 确定, then waits for the answer. */
    private static void save(NewAttentFragment f) throws Exception {
        click(f.getView().findViewById(R.id.iv_ok));
        click(dialog().findViewById(R.id.tv_positive));
        waitFor(() -> lastToast() != null && lastToast().startsWith("保存数据"));
        settle();
    }

    // ---- 1. the list ---------------------------------------------------------------------------

    @Test
    public void theNoticeTabListsPagesOf40NewestFirstLoadsMoreAtTheEndAndRefreshes() throws Exception {
        JsonObject model = server.find("notices", "6");
        for (int i = 0; i < 40; i++) {
            JsonObject copy = model.deepCopy();
            copy.addProperty("id", String.valueOf(100 + i));
            copy.addProperty("title", "往期通知" + i);
            copy.addProperty("createDate", 1600000000000L - i);
            server.table("notices").add(copy);
        }
        MainActivity main = staffMain();
        assertEquals("通知", ((TextView) noticeTab(main).getView().findViewById(R.id.title)).getText().toString());
        assertEquals(40, adapter(main).getCount());
        assertEquals("区政协十五届常委会第十二次会议", adapter(main).getItem(0).getTitle());
        View first = list(main).getChildAt(1);
        assertEquals("区政协三楼第一会议室", ((TextView) first.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("由张秀兰创建", ((TextView) first.findViewById(R.id.tv_author)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.time)).getText().toString().startsWith(
                new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(server.find("notices", "1").get("startDate").getAsLong())));

        // pull up at the end of the list: the next page is added
        ListView lv = list(main);
        lv.setSelection(40);
        settle();
        RefreshLayout refresh = (RefreshLayout) noticeTab(main).getView().findViewById(R.id.swipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 100, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
        waitFor(() -> adapter(main).getCount() == 47);
        assertEquals("往期通知39", adapter(main).getItem(46).getTitle());

        // pulling down (what the layout calls) reloads the first page only
        server.table("notices").remove(server.find("notices", "1"));
        noticeTab(main).onRefresh();
        waitFor(() -> adapter(main).getCount() == 40 && "委员读书活动：走进区图书馆".equals(adapter(main).getItem(0).getTitle()));
    }

    // ---- 2. create and publish -----------------------------------------------------------------

    @Test
    public void theTwoChoicesOpenTheNoticeAndTheActivityForms() throws Exception {
        MainActivity main = staffMain();
        click(main.findViewById(R.id.newNotice));
        click(dialog().findViewById(R.id.btn_offical));
        CreateNoticeActivity notice = follow(main, CreateNoticeActivity.class);
        assertEquals("2", notice.getIntent().getStringExtra("noticeType"));
        assertEquals("新建通知", text(notice, R.id.title));
        assertEquals(View.GONE, notice.findViewById(R.id.stopTimeBtn).getVisibility());

        shadowOf(main).getNextStartedActivity();
        click(main.findViewById(R.id.newNotice));
        click(dialog().findViewById(R.id.btn_test));
        CreateNoticeActivity activity = follow(main, CreateNoticeActivity.class);
        assertEquals("1", activity.getIntent().getStringExtra("noticeType"));
        assertEquals("新建活动", text(activity, R.id.title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.stopTimeBtn).getVisibility());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static NoticeDetailActivity preview(CreateNoticeActivity form) {
        click(form.findViewById(R.id.submitTitle));
        return follow(form, NoticeDetailActivity.class);
    }

    @Test
    public void aNewNoticeIsFilledInPreviewedAndPublishedToItsInvitees() throws Exception {
        MainActivity main = staffMain();
        click(main.findViewById(R.id.newNotice));
        click(dialog().findViewById(R.id.btn_offical));
        CreateNoticeActivity form = follow(main, CreateNoticeActivity.class);

        click(form.findViewById(R.id.submitTitle));
        assertEquals("主标题不能为空", lastToast());
        type(form, R.id.notice_title, "界别协商座谈会");
        type(form, R.id.notice_subTitle, "教育界");
        click(form.findViewById(R.id.submitTitle));
        assertEquals("尚未选择标签", lastToast());

        // the tag: a branch of the archive tree, then its leaf
        click(form.findViewById(R.id.tagBtn));
        NoticeTagActivity tags = follow(form, NoticeTagActivity.class);
        ListView tagList = (ListView) tags.findViewById(R.id.listview);
        waitFor(() -> tagList.getAdapter().getCount() == 5);
        tagList.performItemClick(null, 0, 0);
        NoticeTagActivity branch = follow(tags, NoticeTagActivity.class);
        assertEquals("参加会议", text(branch, R.id.title));
        ((ListView) branch.findViewById(R.id.listview)).performItemClick(null, 4, 4);
        returnTo(tags, branch);
        click(tags.findViewById(R.id.back));
        returnTo(form, tags);
        assertEquals("协商座谈", text(form, R.id.tag));

        // the days and the hours
        click(form.findViewById(R.id.timeBtn));
        ((DatePicker) dialog().findViewById(R.id.date_start)).updateDate(2030, 2, 5);
        ((DatePicker) dialog().findViewById(R.id.date_end)).updateDate(2030, 2, 5);
        confirm();
        assertEquals("2030-3-5\t至\t2030-3-5", text(form, R.id.time));
        click(form.findViewById(R.id.hourBtn));
        TimePicker from = (TimePicker) dialog().findViewById(R.id.time_start);
        TimePicker to = (TimePicker) dialog().findViewById(R.id.time_end);
        from.setHour(9);
        from.setMinute(30);
        to.setHour(11);
        to.setMinute(0);
        confirm();
        assertEquals("9:30\t至\t11:0", text(form, R.id.hour));

        // the named contact, as the contact picker (type 101) returns it
        click(form.findViewById(R.id.lianXiRenBtn));
        assertEquals(101, shadowOf(form).peekNextStartedActivity().getIntExtra("type", -1));
        assertEquals(ContactActivity1.class.getName(), shadowOf(form).peekNextStartedActivity().getComponent().getClassName());
        UserInfo zhang = new Gson().fromJson(StubServer.publicUser(server.find("users", "4")).toString(), UserInfo.class);
        deliver(form, Activity.RESULT_OK, new Intent().putExtra("ids", "4,").putExtra("names", "张秀兰/")
                .putExtra("users", new ArrayList<>(Arrays.asList(zhang))));
        assertEquals("张秀兰/", text(form, R.id.lianxiren));

        type(form, R.id.notice_content, "就职业教育发展开展协商。");
        click(form.findViewById(R.id.submitTitle));
        assertEquals("出席对象不能为空", lastToast());
        type(form, R.id.chuXiDuiXiang, "教育界委员");
        type(form, R.id.notice_address, "区行政中心二号会议室");
        type(form, R.id.zhu, "请携带提案材料");

        // no invitees yet: the server refuses the publish
        NoticeDetailActivity first = preview(form);
        assertEquals("通知预览", text(first, R.id.title));
        assertEquals("界别协商座谈会", text(first, R.id.noticeTitle));
        assertEquals("2030年03月05日 09:30\t至\t2030年03月05日 11:00", text(first, R.id.time));
        click(first.findViewById(R.id.submitTitle));
        confirm();
        returnTo(form, first);
        waitFor(() -> "请选择推送人员".equals(lastToast()));
        assertFalse(form.isFinishing());

        // invitees by group: the member picker fills the shared map, the group list returns the group
        click(form.findViewById(R.id.fenZuBtn));
        assertEquals(SelectFenZuActivity.class.getName(), shadowOf(form).peekNextStartedActivity().getComponent().getClassName());
        CreateNoticeActivity.values.put("1", new ArrayList<>(Arrays.asList("1", "2")));
        deliver(form, Activity.RESULT_OK, new Intent().putExtra("name", "第一组").putExtra("id", "21"));
        assertEquals("合计2人", text(form, R.id.fenZuNames));

        // a second preview, then 发布: the times are sent once, as picked
        NoticeDetailActivity second = preview(form);
        click(second.findViewById(R.id.submitTitle));
        confirm();
        returnTo(form, second);
        waitFor(form::isFinishing);
        returnTo(main, form);

        assertEquals("界别协商座谈会", adapter(main).getItem(0).getTitle());
        assertEquals("界别协商座谈会", ((TextView) list(main).getChildAt(1).findViewById(R.id.title)).getText().toString());
        JsonObject saved = server.find("notices", adapter(main).getItem(0).getId());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        assertEquals(format.parse("2030-03-05 09:30").getTime(), saved.get("startDate").getAsLong());
        assertEquals(format.parse("2030-03-05 11:00").getTime(), saved.get("endDate").getAsLong());
        assertEquals("2", saved.get("type").getAsString());
        assertEquals("协商座谈", saved.get("archivename").getAsString());
        assertEquals("第一组", saved.get("contactsname").getAsString());
        assertEquals("4,", saved.get("workerids").getAsString());
        assertEquals("0", invitee(saved.get("id").getAsString(), "1").get("flag").getAsString());
        assertEquals("0", invitee(saved.get("id").getAsString(), "2").get("flag").getAsString());
        assertNull(invitee(saved.get("id").getAsString(), "3"));

        // an invitee finds it on top of his own meeting list
        login(MEMBER, 0);
        MainActivity member = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(app().getString(R.string.curRose), 0)).setup().get();
        ListView meetings = (ListView) selectTab(member, "会议").findViewById(R.id.listview);
        waitFor(() -> meetings.getAdapter().getCount() > 0);
        assertEquals("界别协商座谈会", ((NoticeDetailBean) meetings.getAdapter().getItem(0)).getTitle());
    }

    // ---- 3. attendance -------------------------------------------------------------------------

    @Test
    public void aRowOpensItsAttendanceByStateWithTheMemberStaffSwitchFilterCallAndDetail() throws Exception {
        MainActivity main = staffMain();
        NewAttendInfoActivity a = attendance(main, "区政协全体委员会议");
        assertEquals("政协委员", text(a, R.id.title));
        assertEquals("1", text(a, R.id.tab0_count));
        assertEquals("1", text(a, R.id.tab1_count));
        assertEquals("1", text(a, R.id.tab2_count));
        assertEquals("1", text(a, R.id.tab3_count));
        assertEquals("2", text(a, R.id.tab4_count));
        assertEquals(View.GONE, a.findViewById(R.id.tag0_layout).getVisibility());
        assertEquals(Arrays.asList("王建国"), names(tab(a, 0)));
        assertEquals(Arrays.asList("李晓梅", "陈志强"), names(tab(a, 1)));
        assertEquals("总计3人", ((TextView) tab(a, 0).getView().findViewById(R.id.tv_total)).getText().toString());

        // 未签到: filter by initials, then a tap on the person offers the call
        click(a.findViewById(R.id.tag4_layout));
        NewAttentFragment unsigned = tab(a, 1);
        ((EditText) unsigned.getView().findViewById(R.id.filter_edit)).setText("chen");
        assertEquals(Arrays.asList("陈志强"), names(unsigned));
        ExpandableListView lv = (ExpandableListView) unsigned.getView().findViewById(R.id.expendlist);
        View chen = row(unsigned, "陈志强");
        lv.performItemClick(chen, lv.getPositionForView(chen), 0);
        confirm(); // the mobile of the two numbers
        confirm(); // 是否呼叫
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        // 工作人员
        click(a.findViewById(R.id.layout_pop));
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(pop.findViewById(R.id.tv_work));
        waitFor(() -> "工作人员".equals(text(a, R.id.title)) && "1".equals(text(a, R.id.tab4_count)));
        assertTrue(names(tab(a, 0)).isEmpty());
        assertTrue(names(unsigned).isEmpty()); // still filtered by "chen"
        ((EditText) unsigned.getView().findViewById(R.id.filter_edit)).setText("");
        assertEquals(Arrays.asList("赵明"), names(unsigned));

        // 详情: the notice as notice/get? gives it
        click(tab(a, 0).getView().findViewById(R.id.layout_detail));
        NoticeDetailActivity detail = follow(a, NoticeDetailActivity.class);
        waitFor(() -> "区政协全体委员会议".equals(text(detail, R.id.noticeTitle)));
        assertEquals("通知详情", text(detail, R.id.title));
        assertEquals("区行政中心一号会议室", text(detail, R.id.place));
        assertEquals(View.GONE, detail.findViewById(R.id.submitTitle).getVisibility());
    }

    @Test
    public void aTapWhileSelectingPeopleSelectsWithoutOfferingACall() throws Exception {
        NewAttendInfoActivity a = attendance(staffMain(), "区政协全体委员会议");
        click(a.findViewById(R.id.tag4_layout));
        NewAttentFragment unsigned = tab(a, 1);
        click(unsigned.getView().findViewById(R.id.btn_resign_in));
        Dialog before = dialog();
        View chen = row(unsigned, "陈志强");
        click(chen);
        ExpandableListView lv = (ExpandableListView) unsigned.getView().findViewById(R.id.expendlist);
        lv.performItemClick(chen, lv.getPositionForView(chen), 0);
        assertEquals(before, dialog());
        assertEquals("已选择1人", ((TextView) unsigned.getView().findViewById(R.id.tv_select_count)).getText().toString());
    }

    // ---- 4. 补签, 5. 调分, 6. 修签 --------------------------------------------------------------

    @Test
    public void repairSignInMovesTheChosenPeopleToSignedIn() throws Exception {
        NewAttendInfoActivity a = attendance(staffMain(), "区政协全体委员会议");
        click(a.findViewById(R.id.tag4_layout));
        NewAttentFragment unsigned = tab(a, 1);
        click(unsigned.getView().findViewById(R.id.btn_resign_in));
        click(row(unsigned, "陈志强"));
        save(unsigned);
        assertEquals("保存数据成功", lastToast());
        assertEquals("2", text(a, R.id.tab3_count));
        assertEquals(Arrays.asList("王建国", "陈志强"), names(tab(a, 0)));
        assertEquals(Arrays.asList("李晓梅"), names(unsigned));
        assertEquals("1", invitee("5", "3").get("issignin").getAsString());
        assertEquals("1", invitee("5", "3").get("repaired").getAsString());
    }

    @Test
    public void adjustedPointsOfSignedInPeopleShow() throws Exception {
        NewAttendInfoActivity a = attendance(staffMain(), "区政协全体委员会议");
        NewAttentFragment signed = tab(a, 0);
        Fragment shown = signed;
        assertTrue(shown.isVisible());
        click(signed.getView().findViewById(R.id.btn_resign_in));
        assertEquals("调分", ((TextView) signed.getView().findViewById(R.id.btn_resign_in)).getText().toString());
        ((EditText) row(signed, "王建国").findViewById(R.id.ed_point)).setText("5");
        save(signed);
        assertEquals("5", invitee("5", "1").get("point").getAsString());
        assertEquals("5分", ((TextView) row(signed, "王建国").findViewById(R.id.tv_info)).getText().toString());
    }

    @Test
    public void aRevisedSignInIsTakenBack() throws Exception {
        NewAttendInfoActivity a = attendance(staffMain(), "区政协全体委员会议");
        NewAttentFragment signed = tab(a, 0);
        click(signed.getView().findViewById(R.id.btn_revise));
        click(row(signed, "王建国"));
        save(signed);
        assertEquals("0", text(a, R.id.tab3_count));
        assertEquals(Arrays.asList("王建国", "李晓梅", "陈志强"), names(tab(a, 1)));
        assertEquals("0", invitee("5", "1").get("issignin").getAsString());
    }

    // ---- 7. add invitees -----------------------------------------------------------------------

    @Test
    public void addedInviteesAppearAsUnconfirmed() throws Exception {
        NewAttendInfoActivity a = attendance(staffMain(), "常委会第五次会议");
        assertEquals("1", text(a, R.id.tab1_count));
        NewAttentFragment signed = tab(a, 0);
        click(signed.getView().findViewById(R.id.add_people));
        Intent picker = shadowOf(a).peekNextStartedActivity();
        assertEquals(SelectFenZuActivity.class.getName(), picker.getComponent().getClassName());
        CreateNoticeActivity.values.put("2", new ArrayList<>(Arrays.asList("3")));
        deliver(a, Activity.RESULT_OK, new Intent().putExtra("name", "第二组").putExtra("id", "22"));
        waitFor(() -> "2".equals(text(a, R.id.tab1_count)));
        assertEquals("增加推送人员成功", lastToast());
        assertTrue(names(tab(a, 1)).contains("陈志强"));
        assertEquals("0", invitee("7", "3").get("flag").getAsString());
        assertTrue(CreateNoticeActivity.values.isEmpty());
    }

    // ---- 8. the sign-in QR code ----------------------------------------------------------------

    @Test
    public void theQrButtonShowsTheSignInCodeOrSaysThereIsNone() throws Exception {
        MainActivity main = staffMain();
        ListView lv = list(main);
        click(adapter(main).getView(position(main, "区政协全体委员会议"), null, lv).findViewById(R.id.layout_qrcode));
        QRCodeActivity qr = follow(main, QRCodeActivity.class);
        assertEquals("区政协全体委员会议", text(qr, R.id.tv_notice_title));
        assertEquals("邀请码：100005", text(qr, R.id.tv_code));
        ImageView code = (ImageView) qr.findViewById(R.id.iv_code);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth() == 84);

        click(adapter(main).getView(position(main, "乡村振兴专题调研"), null, lv).findViewById(R.id.layout_qrcode));
        assertEquals("暂无二维码", lastToast());
    }

    // ---- 9. unread counts ----------------------------------------------------------------------

    @Test
    public void theNoticeTabShowsTheUnreadCountFromThePushAndFromANewFormalNotice() throws Exception {
        MainActivity main = staffMain();
        assertEquals("通知", tabText(main));
        Intent push = new Intent(PushManager.ACTION_PUSH).setPackage(app().getPackageName())
                .putExtra("action", 10001)
                .putExtra("payload", "{\"noticeid\":\"7\",\"title\":\"常委会第五次会议\",\"type\":\"2\",\"count\":\"3\"}".getBytes(StandardCharsets.UTF_8));
        app().sendBroadcast(push);
        settle();
        assertEquals("通知(3)", tabText(main));

        // a record turned into a formal notice in its detail screen
        NoticeDetailBean record = adapter(main).getItem(position(main, "乡村振兴专题调研"));
        assertEquals("1", record.getType());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, new Intent(app(), NoticeDetailActivity.class)
                .putExtra("id", record.getId()).putExtra("noticeBean", record).putExtra("type", 0)).setup().get();
        waitFor(() -> record.getTitle().equals(text(detail, R.id.noticeTitle)));
        click(detail.findViewById(R.id.submitTitle)); // 转成正式通知 (its form publishes through notice/official?)
        assertEquals(CreateNoticeActivity.class.getName(), shadowOf(detail).peekNextStartedActivity().getComponent().getClassName());
        deliver(detail, Activity.RESULT_OK, new Intent().putExtra("NoticeDetailBean", record));
        assertEquals("转换成功", lastToast());
        assertEquals(4, AppHelper.getWorkWeiDu(app(), "official"));
        assertEquals("通知(4)", tabText(main));

        // a main screen made later gets the push's sticky count
        MainActivity again = staffMain();
        assertEquals("通知(3)", tabText(again));
    }
}
