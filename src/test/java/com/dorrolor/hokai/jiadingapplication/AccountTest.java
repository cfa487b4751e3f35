/*
 * Robolectric tests of the account screens, run against the stub server held in server. Most tests
 * log in with a role and build real activities through Robolectric. They then click views and
 * check on-screen text, toasts, started intents and rows stored by the server. The helpers wrap
 * the repeated steps: starting an activity, asserting the next started one, pressing a dialog
 * button, reading ListView rows past a header adapter, and drawing a pattern on the gesture grid.
 * Some tests seed server tables or shared preferences as fixtures before opening a screen.
 */
package com.dorrolor.hokai.jiadingapplication;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.activitys.AllScoreActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.BigImageActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ContactActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.EditeScoreActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.GestureLockActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.Login1Activity;
import com.dorrolor.hokai.jiadingapplication.activitys.LvZhiSheQingListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.NoticeTagActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.TiAnActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.UserInfo2Activity;
import com.dorrolor.hokai.jiadingapplication.activityz.AbsenceReasonActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.DaiBiaoSuggestActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.MeetingDetailActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.QuRenDaiMeetingActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.RevisePasswdActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.SettingActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.SuggestDetailActivity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.fragmentz.MineFragment;
import com.dorrolor.hokai.jiadingapplication.utils.BadgeUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.PhotoView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.syd.oden.gesturelock.view.GestureLockViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account issue: the "me" tabs, profiles, settings, password, gesture, logout, feedback, scores, push. */
public class AccountTest extends AppTestBase {

    // ---- helpers ----

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() runs create, start, postCreate, resume and visible, so the returned activity has
        // its views and its resume-time work has begun.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call uses up one start.
        // Calling it twice for one click fails with "nothing started".
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static SettingActivity settings() {
        // Opens settings directly with the backtitle extra that the staff me tab is shown to send.
        return start(SettingActivity.class, new Intent(app(), SettingActivity.class).putExtra("backtitle", "账号设置"));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The shown dialog's button (support AlertDialogs only show in ShadowDialog). */
    private static void press(int which) {
        // getLatestDialog is the most recently created dialog, so this presses a button on
        // whatever the last click opened. The isShowing check fails at once if that dialog is
        // already gone.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        click(((AlertDialog) d).getButton(which));
    }

    private static String rowText(ListView list, int position, int id) {
        ListAdapter adapter = list.getAdapter();
        // Builds a fresh row with no recycled view, so it reads what the adapter binds now.
        // Positions are those of list.getAdapter(), which include header rows when there are any.
        return ((TextView) adapter.getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Counts only the wrapped adapter's rows when headers or footers were added. E.g. two data
        // rows plus one header give 2, not 3.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    private static void clickRow(ListView list, int position) {
        // Passes null as the clicked view and idles the main looper afterwards, so work the click
        // posted runs before the next assertion.
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity mainOnLastTab(int role) {
        // Passes the role through the curRose extra and selects whichever tab is last. Idling
        // afterwards lets the fragment switch finish before tests look the fragment up by tag.
        MainActivity m = start(MainActivity.class, new Intent(app(), MainActivity.class).putExtra("curRose", role));
        TabLayout bar = (TabLayout) m.findViewById(R.id.tab_bar);
        bar.getTabAt(bar.getTabCount() - 1).select();
        shadowOf(Looper.getMainLooper()).idle();
        return m;
    }

    private static UserInfo user(String id) {
        // Turns the server's users row, through StubServer.publicUser and Gson, into the app's
        // UserInfo for use as a serializable extra.
        return new Gson().fromJson(StubServer.publicUser(server.find("users", id)), UserInfo.class);
    }

    private static LoginBean post(String path, FormEncodingBuilder form) throws Exception {
        // Calls the stub server directly, outside the app, to check what it accepts after a UI
        // step. Paths are given with their trailing "?" and appended to baseUrl as they are.
        Request req = new Request.Builder().url(server.baseUrl() + path).post(form.build()).build();
        return new Gson().fromJson(new OkHttpClient().newCall(req).execute().body().string(), LoginBean.class);
    }

    private static void draw(GestureLockViewGroup v, int... cells) {
        // The grid is taken as a centred square whose side is the smaller of content width and
        // content height, split into 3×3 cells numbered 0–8 row by row.
        float side = Math.min(v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(), v.getHeight() - v.getPaddingTop() - v.getPaddingBottom());
        float left = v.getPaddingLeft() + (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight() - side) / 2;
        float top = v.getPaddingTop() + (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom() - side) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Aims at each cell's centre. E.g. with 300×300 content and no padding, the side is
            // 300 and each cell is 100, so cell 4 is at (150,150) and cell 5 at (250,150).
            float x = left + (cells[i] % 3 + 0.5f) * side / 3, y = top + (cells[i] / 3 + 0.5f) * side / 3;
            // The first cell gets DOWN, each later cell a MOVE, and the last cell also an UP. All
            // events share one timestamp.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Runs queued main-thread work so status text is current before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- 1. the staff "me" tab ----

    @Test
    public void staffMeTabShowsOwnProfileOpensThePhotoAndTheSettings() throws Exception {
        login(STAFF, 1);
        MainActivity m = mainOnLastTab(1);
        View tab = m.getSupportFragmentManager().findFragmentByTag("我的").getView();
        // The name is waited on rather than asserted at once, and the other fields are checked
        // only after it appears.
        waitFor(() -> "张秀兰".equals(((TextView) tab.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("女", ((TextView) tab.findViewById(R.id.tv_sex)).getText().toString());
        assertEquals(STAFF, ((TextView) tab.findViewById(R.id.tv_phone)).getText().toString());
        assertEquals("021-59991001", ((TextView) tab.findViewById(R.id.tv_mobile)).getText().toString());
        // For staff, this label and tv_mobile hold the office number, while tv_phone holds the
        // login phone.
        assertEquals("办公室电话", ((TextView) tab.findViewById(R.id.mobile)).getText().toString());
        assertEquals("秘书科科长", ((TextView) tab.findViewById(R.id.tv_duty)).getText().toString());

        click(tab.findViewById(R.id.iv_photo));
        Intent big = next(m, BigImageActivity.class);
        assertEquals(server.fileUrl("photo_zhangxl.png"), big.getStringExtra("url"));
        // Robolectric records started activities but does not launch them, so the image screen is
        // started by hand with the recorded intent.
        BigImageActivity image = start(BigImageActivity.class, big);
        PhotoView photo = (PhotoView) image.findViewById(R.id.photoView);
        waitFor(() -> photo.getDrawable() != null);

        click(tab.findViewById(R.id.setting_bt));
        assertEquals("账号设置", next(m, SettingActivity.class).getStringExtra("backtitle"));
    }

    // ---- 2. a person's profile ----

    @Test
    public void aMembersProfileShowsItsSectionsAndTheOfficePhoneDials() throws Exception {
        login(STAFF, 1);
        // Both phone permissions are granted so that confirming the dial dialog can end in the
        // ACTION_CALL intent checked below.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE);
        UserInfo2Activity a = start(UserInfo2Activity.class, new Intent(app(), UserInfo2Activity.class).putExtra("id", "2"));
        waitFor(() -> "李晓梅".equals(text(a, R.id.tv_name)));
        assertEquals("女", text(a, R.id.tv_sex));
        assertEquals("13800000002", text(a, R.id.tv_phone));
        assertEquals("九三学社", text(a, R.id.tv_dang));
        assertEquals("医药卫生界", text(a, R.id.tv_jie));
        assertEquals("0102", text(a, R.id.tv_bian));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_zhengxie).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_house).getVisibility());
        assertEquals("021-59990002", text(a, R.id.tv_mobile));

        // the mend: the office phone's own view dials it
        click(a.findViewById(R.id.tv_mobile));
        // Confirms the dial dialog; the call intent is then the next started activity.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:021-59990002", call.getDataString());
    }

    // ---- 3. the login password ----

    @Test
    public void theChangedPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        login("13800000003", 0);
        SettingActivity s = settings();
        click(s.findViewById(R.id.update_passwd));
        RevisePasswdActivity a = start(RevisePasswdActivity.class, next(s, RevisePasswdActivity.class));
        type(a, R.id.beforePasswd, PASSWORD);
        type(a, R.id.newPasswd, "abc789");
        type(a, R.id.confimNewPasswd, "abc789");
        click(a.findViewById(R.id.submitTitle));
        // The screen finishing is taken as the sign that the change went through.
        waitFor(a::isFinishing);
        assertEquals("密码修改成功", lastToast());
        // The session stays logged in after the password changes.
        assertTrue(AppHelper.isLoginIn(a));

        FormEncodingBuilder form = new FormEncodingBuilder().add("mobile", "13800000003").add("workflag", "0");
        // form.add returns the same builder, so the password field is appended to form itself.
        // Code 0 is the accepted-login result.
        assertEquals(0, post("user/login?", form.add("password", "abc789")).getCode());
        // A new builder is built here because reusing form would also send the new password added
        // above.
        assertEquals("密码错误", post("user/login?", new FormEncodingBuilder().add("mobile", "13800000003")
                .add("workflag", "0").add("password", PASSWORD)).getMsg());
    }

    @Test
    public void aPasswordChangeRefusesEmptyFieldsAMismatchAndAWrongOldPassword() throws Exception {
        login("13800000002", 0);
        RevisePasswdActivity a = start(RevisePasswdActivity.class, new Intent(app(), RevisePasswdActivity.class));
        click(a.findViewById(R.id.submitTitle));
        assertEquals("旧密码不能为空", lastToast());
        type(a, R.id.beforePasswd, "wrong");
        click(a.findViewById(R.id.submitTitle));
        assertEquals("新密码不能为空", lastToast());
        type(a, R.id.newPasswd, "abc789");
        click(a.findViewById(R.id.submitTitle));
        assertEquals("确认密码不能为空", lastToast());
        type(a, R.id.confimNewPasswd, "abc780");
        click(a.findViewById(R.id.submitTitle));
        assertEquals("新密码与确认密码不一致", lastToast());
        type(a, R.id.confimNewPasswd, "abc789");
        click(a.findViewById(R.id.submitTitle));
        // Waited on because this refusal comes back from the server, unlike the local checks
        // above.
        waitFor(() -> "原密码错误".equals(lastToast()));
        assertFalse(a.isFinishing());
        // The server's stored password is unchanged, so the refused request wrote nothing.
        assertEquals(PASSWORD, server.find("users", "2").get("password").getAsString());
    }

    // ---- 4. the gesture ----

    private void savedPattern(String pattern) throws Exception {
        login(MEMBER, 0);
        // Written to both the server's users row and the local gesture_lock preferences under
        // "password", so the server and the app start with the same gesture.
        server.find("users", "1").addProperty("gesturePassword", pattern);
        // commit() writes synchronously, so the value is there before any activity reads it.
        app().getSharedPreferences("gesture_lock", Context.MODE_PRIVATE).edit().putString("password", pattern).commit();
    }

    @Test
    public void theGestureIsChangedAfterTheOldPatternThenTheNewOneTwice() throws Exception {
        savedPattern("0124");
        SettingActivity s = settings();
        click(s.findViewById(R.id.lockView));
        Intent reset = next(s, GestureLockActivity.class);
        // The settings button asks for the reset mode of the lock screen.
        assertTrue(reset.getBooleanExtra("reset", false));
        GestureLockActivity a = start(GestureLockActivity.class, reset);
        waitFor(() -> true);
        assertEquals("请输入您的原手势密码", text(a, R.id.tv_status));
        GestureLockViewGroup lock = (GestureLockViewGroup) a.findViewById(R.id.gesturelock);
        // Cells 0,3,6,7 are not the saved 0,1,2,4, so the old-pattern check fails first.
        draw(lock, 0, 3, 6, 7);
        assertEquals("手势密码错误", text(a, R.id.tv_status));
        draw(lock, 0, 1, 2, 4);
        assertTrue(text(a, R.id.tv_status).startsWith("请输入新的手势密码"));
        // The new pattern is drawn twice, as an entry and a confirmation, before btn_ok submits
        // it.
        draw(lock, 2, 4, 6, 8);
        draw(lock, 2, 4, 6, 8);
        click(a.findViewById(R.id.btn_ok));
        waitFor(a::isFinishing);
        assertEquals("2468", server.find("users", "1").get("gesturePassword").getAsString());
        // The lock view reports the pattern as its cell digits joined, the same string the server
        // stored.
        assertEquals("2468", lock.getPassword());
    }

    @Test
    public void clearingTheGestureAsksOnEveryTapAndTheNextStartSkipsTheLock() throws Exception {
        savedPattern("0124");
        SettingActivity s = settings();
        click(s.findViewById(R.id.no_pwd));
        // The negative button only dismisses; nothing is cleared.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the mend: after one "否" the button still asks
        click(s.findViewById(R.id.no_pwd));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(s::isFinishing);
        // A cleared gesture is stored on the server as an empty string.
        assertEquals("", server.find("users", "1").get("gesturePassword").getAsString());

        // With no gesture saved, the login screen finishes and starts MainActivity directly
        // instead of the lock.
        Login1Activity login = start(Login1Activity.class, new Intent(app(), Login1Activity.class));
        waitFor(login::isFinishing);
        next(login, MainActivity.class);
    }

    // ---- 5. logout ----

    @Test
    public void logoutClearsTheSessionClosesTheMainScreenAndRevokesTheToken() throws Exception {
        // The token is kept so it can be tried again after logout.
        String token = login(STAFF, 1).getData().getAccessToken();
        // A non-zero badge is set so its reset to 0 on logout can be seen.
        BadgeUtil.setBadgeCount(app(), 3);
        // The main screen is started first so the test can check that logout finishes it.
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        SettingActivity s = settings();
        click(s.findViewById(R.id.quitBtn));
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(s::isFinishing);
        assertFalse(AppHelper.isLoginIn(s));
        // The stored role reads back as -1 after logout.
        assertEquals(-1, AppHelper.getCurRosr(s));
        assertEquals(0, BadgeUtil.getBadgeCount(s));
        assertTrue(main.isFinishing());
        next(s, Login1Activity.class);
        // Reuses the old token on a call that needs it; code 1 is taken as the server refusing it.
        LoginBean again = post("user/getById?", new FormEncodingBuilder().add("userId", "4").add("accessToken", token).add("id", "4"));
        assertEquals(1, again.getCode());
    }

    // ---- 6. feedback ----

    @Test
    public void feedbackIsRefusedEmptyThenStored() throws Exception {
        login(MEMBER, 0);
        SettingActivity s = settings();
        click(s.findViewById(R.id.yjfk));
        Intent i = next(s, AbsenceReasonActivity.class);
        // Type 1 puts the absence-reason screen into feedback mode, with the title checked below.
        assertEquals(1, i.getIntExtra("type", -1));
        AbsenceReasonActivity a = start(AbsenceReasonActivity.class, i);
        assertEquals("意见反馈", text(a, R.id.title));
        click(a.findViewById(R.id.submitTitle));
        assertEquals("意见不能为空", lastToast());
        type(a, R.id.absence_reason_et, "希望增加会议日程提醒");
        click(a.findViewById(R.id.submitTitle));
        waitFor(a::isFinishing);
        assertEquals("您的建议反馈成功", lastToast());
        JsonObject stored = null;
        // Keeps the last row of the feedbacks table, which is the one just stored.
        for (JsonElement e : server.table("feedbacks")) stored = e.getAsJsonObject();
        assertEquals("希望增加会议日程提醒", stored.get("content").getAsString());
        // The row carries the id of MEMBER's users row, "1".
        assertEquals("1", stored.get("userid").getAsString());
    }

    // ---- 7. 联系政协 and 8. the version ----

    @Test
    public void contactTheOfficeOpensTheOfficeStaffList() throws Exception {
        login(MEMBER, 0);
        SettingActivity s = settings();
        click(s.findViewById(R.id.lian_xi));
        // Settings opens the contact list for a result, so the for-result record is read instead
        // of getNextStartedActivity.
        ShadowActivity.IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(ContactActivity.class.getName(), r.intent.getComponent().getClassName());
        // The same value, 106, is used as the request code and as the type extra.
        assertEquals(106, r.requestCode);
        assertEquals(106, r.intent.getIntExtra("type", -1));
        assertEquals("联系政协", r.intent.getStringExtra("title"));
        assertEquals("6", r.intent.getStringExtra("contactId"));
    }

    @Test
    public void theSettingsShowTheManifestVersion() throws Exception {
        login(MEMBER, 0);
        assertEquals("V1.0", text(settings(), R.id.tv_version));
    }

    // ---- 9. the member performance tab ----

    @Test
    public void memberTabShowsTheHeaderTheArchivesAndTheTotalAndRefreshes() throws Exception {
        login(MEMBER, 0);
        MainActivity m = mainOnLastTab(0);
        MineFragment f = (MineFragment) m.getSupportFragmentManager().findFragmentByTag("个人履职");
        ListView list = (ListView) f.getView().findViewById(R.id.list);
        // Rows are waited on because the list fills after the fragment is shown.
        waitFor(() -> rows(list) > 0);
        assertEquals("王建国", ((TextView) f.getView().findViewById(R.id.tv_name)).getText().toString());
        assertEquals("第0101号", ((TextView) f.getView().findViewById(R.id.tv_no)).getText().toString());
        assertEquals(6, rows(list));
        assertEquals("我的履职档案", rowText(list, 1, R.id.name));
        // The total, 14, comes from this member's seeded points.
        assertEquals("14 分", rowText(list, 1, R.id.tv_score));
        assertEquals("提出意见建议", rowText(list, 3, R.id.name));

        // Adds a 2-point row in the current year to archive 11, the one row 2 opens below. The
        // refresh should then raise the total from 14 to 16.
        JsonObject p = new JsonObject();
        p.addProperty("id", "90");
        p.addProperty("userid", "1");
        p.addProperty("archiveid", "11");
        p.addProperty("title", "专题协商会");
        p.addProperty("point", 2);
        p.addProperty("year", MyApplication.curYear);
        p.addProperty("createDate", System.currentTimeMillis());
        server.table("points").add(p);
        // Calls the refresh callback directly instead of swiping.
        f.onRefresh();
        waitFor(() -> "16 分".equals(rowText(list, 1, R.id.tv_score)));
        // Removes the added row so the points table is back as the test found it.
        server.table("points").remove(p);
    }

    @Test
    public void memberTabRowsOpenTheirArchives() throws Exception {
        login(MEMBER, 0);
        MainActivity m = mainOnLastTab(0);
        MineFragment f = (MineFragment) m.getSupportFragmentManager().findFragmentByTag("个人履职");
        ListView list = (ListView) f.getView().findViewById(R.id.list);
        waitFor(() -> rows(list) > 0);
        // Rows 0, 1, 2 and 5 each open a different screen keyed by this member's id or archive id.
        clickRow(list, 0);
        assertEquals("1", next(m, UserInfo2Activity.class).getStringExtra("id"));
        clickRow(list, 1);
        assertEquals("王建国", ((UserInfo) next(m, AllScoreActivity.class).getSerializableExtra("user")).getName());
        clickRow(list, 2);
        assertEquals("11", next(m, QuRenDaiMeetingActivity.class).getStringExtra("id"));
        clickRow(list, 5);
        assertEquals("1", next(m, LvZhiSheQingListActivity.class).getStringExtra("touserid"));

        // 18: the suggestions, newest first, and one in full
        clickRow(list, 3);
        DaiBiaoSuggestActivity d = start(DaiBiaoSuggestActivity.class, next(m, DaiBiaoSuggestActivity.class));
        ListView dl = (ListView) d.findViewById(R.id.listview);
        // Two suggestions are expected, with the newest one checked in row 0.
        waitFor(() -> rows(dl) == 2);
        assertEquals("关于社区养老服务的建议", rowText(dl, 0, R.id.tv_title));
        clickRow(dl, 0);
        SuggestDetailActivity detail = start(SuggestDetailActivity.class, next(d, SuggestDetailActivity.class));
        assertTrue(text(detail, R.id.content).startsWith("建议在各街道增设日间照料中心"));

        // type 8: the archive's items; 48: the proposals' points
        clickRow(list, 4);
        TiAnActivity t = start(TiAnActivity.class, next(m, TiAnActivity.class));
        ListView tl = (ListView) t.findViewById(R.id.listView);
        waitFor(() -> rows(tl) == 1);
        assertEquals("老旧小区改造专题调研", rowText(tl, 0, R.id.tv_title));
        assertEquals("3 分", rowText(tl, 0, R.id.tv_point));
        // Row 6 reuses TiAnActivity but passes the proposals endpoint as its url extra.
        clickRow(list, 6);
        Intent proposals = next(m, TiAnActivity.class);
        assertEquals("proposalpoint/getByUserid?", proposals.getStringExtra("url"));
        TiAnActivity t2 = start(TiAnActivity.class, proposals);
        ListView tl2 = (ListView) t2.findViewById(R.id.listView);
        waitFor(() -> rows(tl2) == 1);
        assertEquals("5 分", rowText(tl2, 0, R.id.tv_point));
    }

    // ---- 10. a person's score list ----

    private static AllScoreActivity scoresOf(String userId) {
        // pos 2 goes in so the screen can hand it back with the new total, as checked at the end
        // of the next test.
        Intent i = new Intent(app(), AllScoreActivity.class).putExtra("user", user(userId))
                .putExtra("type", "政协委员").putExtra("pos", 2);
        return start(AllScoreActivity.class, i);
    }

    @Test
    public void staffAddPointsToAMemberAndTheTotalGoesBackToTheCaller() throws Exception {
        login(STAFF, 1);
        AllScoreActivity a = scoresOf("3");
        // Five score rows are expected for every member, even one whose total is 0.
        waitFor(() -> rows((ListView) a.findViewById(R.id.listview)) == 5);
        assertTrue(text(a, R.id.tv_total).contains("总分：0 分"));
        click(a.findViewById(R.id.submitTitle));
        Intent add = next(a, EditeScoreActivity.class);
        assertEquals("3", add.getStringExtra("id"));
        EditeScoreActivity e = start(EditeScoreActivity.class, add);
        type(e, R.id.ed_add_score, "2");
        click(e.findViewById(R.id.btn_edit));
        // Submitting with a score but no tag is refused.
        assertEquals("尚未选择通知标签", lastToast());

        click(e.findViewById(R.id.tagBtn));
        NoticeTagActivity tags = start(NoticeTagActivity.class, next(e, NoticeTagActivity.class));
        ListView tl = (ListView) tags.findViewById(R.id.listview);
        waitFor(() -> rows(tl) == 5);
        // Picking a row finishes the tag screen with a result.
        clickRow(tl, 2);
        assertTrue(tags.isFinishing());
        // Robolectric does not deliver results between activities, so the result is passed by
        // hand. The new Intent matches the started one by component, which is how receiveResult
        // finds its request code.
        shadowOf(e).receiveResult(new Intent(e, NoticeTagActivity.class), shadowOf(tags).getResultCode(), shadowOf(tags).getResultIntent());
        assertEquals("参加调研视察", text(e, R.id.tag));
        click(e.findViewById(R.id.timeBtn));
        // Accepts the time dialog as it opens.
        press(DialogInterface.BUTTON_POSITIVE);
        type(e, R.id.ed_notice_title, "专题调研");
        click(e.findViewById(R.id.btn_edit));
        waitFor(e::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(e).getResultCode());

        // The add intent is the one the score list started, so the result reaches the matching
        // request.
        shadowOf(a).receiveResult(add, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        waitFor(() -> text(a, R.id.tv_total).contains("总分：2 分"));
        // Back makes the screen set its result, carrying the new score and the pos it was given.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals("2", shadowOf(a).getResultIntent().getStringExtra("score"));
        assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void aScoreListsRowsOpenThatMembersRecordsAndMembersCannotAddPoints() throws Exception {
        login(STAFF, 1);
        AllScoreActivity a = scoresOf("1");
        ListView list = (ListView) a.findViewById(R.id.listview);
        waitFor(() -> rows(list) == 5);
        // The same total of 14 as the member's own tab.
        assertTrue(text(a, R.id.tv_total).endsWith("总分：14 分"));
        clickRow(list, 0);
        Intent meetings = next(a, QuRenDaiMeetingActivity.class);
        assertEquals(1, meetings.getIntExtra("type", 0));
        assertEquals("1", meetings.getStringExtra("touserId"));
        clickRow(list, 4);
        assertEquals("1", next(a, TiAnActivity.class).getStringExtra("userid"));
        clickRow(list, 3);
        assertEquals("1", next(a, LvZhiSheQingListActivity.class).getStringExtra("touserid"));

        // After logging in as a member, the same list hides the add-points button.
        login(MEMBER, 0);
        assertEquals(View.GONE, scoresOf("1").findViewById(R.id.submitTitle).getVisibility());
    }

    @Test
    public void anEmptyScoreIsRefusedOnTheScreen() throws Exception {
        login(STAFF, 1);
        EditeScoreActivity e = start(EditeScoreActivity.class, new Intent(app(), EditeScoreActivity.class).putExtra("id", "1"));
        click(e.findViewById(R.id.btn_edit));
        // An empty score is refused on the screen, before any request.
        assertEquals("请填写一个分数", lastToast());
        assertFalse(e.isFinishing());
    }

    // ---- 11. push ----

    private static void push(int action, String key, Object value) {
        // The broadcast is limited to this package. action 10001 carries a payload and 10002 a
        // client id, as the tests below use them.
        Intent i = new Intent(PushManager.ACTION_PUSH).setPackage(app().getPackageName()).putExtra("action", action);
        // Byte values also get taskid and messageid extras; string values go under key alone.
        if (value instanceof byte[]) i.putExtra(key, (byte[]) value).putExtra("taskid", "t1").putExtra("messageid", "m1");
        else i.putExtra(key, (String) value);
        app().sendBroadcast(i);
        // Idling lets the receiver run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void inFront(boolean front) {
        ActivityManager am = (ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = new ArrayList<>();
        // One process record for this package, with pid 1. IMPORTANCE_FOREGROUND makes the app
        // count as in front and IMPORTANCE_CACHED as in the background.
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        p.importance = front ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        list.add(p);
        shadowOf(am).setProcesses(list);
    }

    @Test
    public void aPushNotifiesOnlyInTheBackgroundAndAlwaysBroadcastsTheCount() throws Exception {
        login(MEMBER, 0);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        inFront(true);
        push(10001, "payload", "{\"noticeid\":\"7\",\"title\":\"全体会议通知\",\"type\":\"3\",\"count\":\"2\"}".getBytes("UTF-8"));
        // While in front, the push shows no notification.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        // registerReceiver with a null receiver returns the last sticky broadcast for the filter,
        // here the count sent with the push.
        Intent sticky = app().registerReceiver(null, new IntentFilter("notice"));
        assertEquals("2", sticky.getStringExtra("count"));

        inFront(false);
        push(10001, "payload", "{\"noticeid\":\"8\",\"title\":\"常委会通知\",\"type\":\"3\",\"count\":\"3\"}".getBytes("UTF-8"));
        // The notification is looked up by an id equal to the pushed noticeid, 8.
        Notification n = shadowOf(nm).getNotification(8);
        assertEquals("常委会通知", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent[] opened = shadowOf(n.contentIntent).getSavedIntents();
        // The last of the saved intents is the one that opens the screen.
        Intent target = opened[opened.length - 1];
        assertEquals(MeetingDetailActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("8", target.getStringExtra("id"));
        // The sticky notice broadcast now holds the newer noticeid.
        assertEquals("8", app().registerReceiver(null, new IntentFilter("notice")).getStringExtra("noticeid"));
    }

    @Test
    public void thePushClientIdIsSentAtLogin() throws Exception {
        Login1Activity a = start(Login1Activity.class, new Intent(app(), Login1Activity.class));
        // The client id arrives before login and is stored at once.
        push(10002, "clientid", "cid-10002");
        assertEquals("cid-10002", AppHelper.getClientId(a));
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(0).select();
        // Selecting tab 0 makes its form the first fragment, which is then filled in.
        Fragment form = a.getSupportFragmentManager().getFragments().get(0);
        ((EditText) form.getView().findViewById(R.id.et_phone)).setText(MEMBER);
        ((EditText) form.getView().findViewById(R.id.et_pwd)).setText(PASSWORD);
        click(form.getView().findViewById(R.id.btn_login));
        waitFor(a::isFinishing);
        // Logging in sends the stored client id, which the server keeps as gtclient on the user
        // row.
        assertEquals("cid-10002", server.find("users", "1").get("gtclient").getAsString());
    }
}
