/*
 * Exercises the member's meeting and activity notices end to end. It covers the 会议 tab list,
 * replies from a row or from the detail screen, the absence-reason screen, the yearly archive with
 * staff scoring and re-sign, and a push that opens a detail. Each test reloads the notices from
 * the seed file, logs in, builds screens with Robolectric, and then reads both the drawn views and
 * the stub server's invitee records. In those records, flag, isread, issignin, point and reasion
 * hold one member's state. Activity results are handed back by hand through receiveResult, since
 * Robolectric only records started intents. Row views are rebuilt on every read, so each check
 * sees the adapter's current data.
 */
package com.dorrolor.hokai.jiadingapplication;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.activitys.AttachDetail2Activity;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.AbsenceReasonActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.MeetingDetailActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.QuRenDaiMeetingActivity;
import com.dorrolor.hokai.jiadingapplication.fragments.MyMeetingFragment;
import com.dorrolor.hokai.jiadingapplication.receiver.PushDemoReceiver;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Member meetings: the 会议 tab, the reply from a row, the detail, the absence reason, archives, the push. */
public class MeetingsTest extends AppTestBase {

    /** Each test starts from the seed's notices. */
    @Before
    public void freshNotices() throws Exception {
        // Reads the seed file from StubServer.ROOT as UTF-8 on each test. Replies written by one
        // test to the notices table therefore do not reach the next.
        String seed = new String(Files.readAllBytes(new File(StubServer.ROOT, "stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8);
        // Puts the seed's notices array back into the server database under the name notices.
        server.db.add("notices", new JsonParser().parse(seed).getAsJsonObject().get("notices"));
    }

    /**
     * Finds the entry for one user in a notice's invitees array by comparing userId strings. It
     * returns the server's own object, so changing it, as one test does with issignin, changes
     * what the server answers. A missing user fails the test with an AssertionError.
     */
    private static JsonObject invitee(String noticeId, String userId) {
        for (JsonElement e : server.find("notices", noticeId).getAsJsonArray("invitees")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no invitee " + userId);
    }

    private MainActivity memberMain() throws Exception {
        // The seed gives this member seven notices, and the wait holds until the list's adapter
        // has all of them.
        login(MEMBER, 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(app().getString(R.string.curRose), 0)).setup().get();
        selectTab(a, "会议");
        waitFor(() -> meetingList(a).getAdapter().getCount() == 7);
        return a;
    }

    private static MyMeetingFragment meetingTab(MainActivity a) {
        return (MyMeetingFragment) a.getSupportFragmentManager().findFragmentByTag("会议");
    }

    private static ListView meetingList(MainActivity a) {
        return (ListView) meetingTab(a).getView().findViewById(R.id.listview);
    }

    /** Row i as the list draws it now. */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static void itemClick(ListView list, int i) {
        // The id passed on is the adapter's own getItemId for that position, just as the ListView
        // would pass it on a real tap.
        list.performItemClick(row(list, i), i, list.getAdapter().getItemId(i));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Joins the text of every visible TextView depth-first, each one followed by '|'. A view that
     * is not VISIBLE drops its whole subtree, and buttons count too because they are TextViews. A
     * row showing a title, an address-and-date line and a 报名 button reads
     * "title|address\tdate|报名|".
     */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static void confirmDialog() {
        // The dialog must already be showing. Tapping its positive button and idling then sends
        // the reply the dialog asked about.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        click(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Builds the detail screen with the id, noticeType and pos extras that a list row would send.
     * It is ready once top_layout holds its single inflated panel, which only happens after the
     * notice has loaded.
     */
    private static MeetingDetailActivity detail(String id, String noticeType, int pos) throws Exception {
        MeetingDetailActivity d = Robolectric.buildActivity(MeetingDetailActivity.class, new Intent(app(), MeetingDetailActivity.class)
                .putExtra("id", id).putExtra("noticeType", noticeType).putExtra("pos", pos)).setup().get();
        waitFor(() -> panel(d).getChildCount() == 1);
        return d;
    }

    private static FrameLayout panel(Activity d) {
        return (FrameLayout) d.findViewById(R.id.top_layout);
    }

    /** Runs the absence-reason screen started for a result, types the reason, submits; its result. */
    private static AbsenceReasonActivity reasonScreen(ShadowActivity.IntentForResult started, String reason) throws Exception {
        // The reason screen has to be started for result code 100, since that is the result the
        // caller waits for.
        assertEquals(AbsenceReasonActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        AbsenceReasonActivity r = Robolectric.buildActivity(AbsenceReasonActivity.class, started.intent).setup().get();
        assertEquals("无法参加的原因", text(r, R.id.title));
        ((EditText) r.findViewById(R.id.absence_reason_et)).setText(reason);
        click(r.findViewById(R.id.submitTitle));
        // A blank reason is refused on the screen and the screen stays open. Waiting for it to
        // finish would only time out, so the wait happens only for a non-blank reason.
        if (!reason.trim().isEmpty()) waitFor(r::isFinishing);
        return r;
    }

    @Test
    public void theMeetingTabListsMyNoticesAndARowOpensTheDetailThatUpdatesIt() throws Exception {
        MainActivity a = memberMain();
        ListView list = meetingList(a);
        // Row 0 is the newest meeting. The address and the date share one TextView with a tab
        // between them, and the unread marker weidu shows until the detail has been opened.
        assertTrue(texts(row(list, 0)).startsWith("区政协十五届常委会第十二次会议|区政协三楼第一会议室\t2026年12月22日|"));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.weidu).getVisibility());
        assertTrue(texts(row(list, 1)).contains("委员读书活动"));

        // Row 1 is an activity, so it opens the detail with noticeType "1", while meetings use
        // "0".
        itemClick(list, 1);
        Intent toActivity = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals("2", toActivity.getStringExtra("id"));
        assertEquals("1", toActivity.getStringExtra("noticeType"));
        itemClick(list, 0);
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MeetingDetailActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("0", started.intent.getStringExtra("noticeType"));

        // Going back from the detail finishes it with RESULT_OK. Handing that result to the main
        // screen makes the list reload, and row 0 then loses its unread marker while the server's
        // invitee record shows isread "1".
        MeetingDetailActivity d = Robolectric.buildActivity(MeetingDetailActivity.class, started.intent).setup().get();
        waitFor(() -> panel(d).getChildCount() == 1);
        click(d.findViewById(R.id.back));
        assertTrue(d.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(d).getResultIntent());
        waitFor(() -> row(list, 0).findViewById(R.id.weidu).getVisibility() == View.GONE);
        assertEquals("1", invitee("1", "1").get("isread").getAsString());

        // pull to refresh: a notice sent to this member since shows on top
        JsonObject added = server.find("notices", "4").deepCopy();
        // The copy takes a fresh id and the current time as its createDate, so it is the newest
        // notice and is expected as row 0 after the refresh.
        added.addProperty("id", server.nextId("notices"));
        added.addProperty("title", "新增的界别活动通知");
        added.addProperty("createDate", System.currentTimeMillis());
        server.table("notices").add(added);
        // Calls the fragment's refresh listener directly instead of pulling the list, and the
        // reload brings the count from 7 to 8.
        meetingTab(a).onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 8);
        assertTrue(texts(row(list, 0)).startsWith("新增的界别活动通知|"));
    }

    @Test
    public void aRowRepliesAttendOrOpensTheAbsenceReason() throws Exception {
        MainActivity a = memberMain();
        ListView list = meetingList(a);
        // An activity row offers 报名 and hides the absence button that meeting rows show.
        assertTrue(texts(row(list, 1)).contains("报名|"));
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.absence_layout).getVisibility());

        // 无法参加 on a row skips the confirm dialog and starts the reason screen for that notice's
        // id.
        click(row(list, 0).findViewById(R.id.absence_layout));
        Intent reason = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AbsenceReasonActivity.class.getName(), reason.getComponent().getClassName());
        assertEquals("1", reason.getStringExtra("id"));

        assertTrue(texts(row(list, 0)).contains("确认参加|"));
        // 确认参加 asks for confirmation first. Once confirmed, the server sets flag "1" for this
        // member only, and the other invitee "2" keeps "0".
        click(row(list, 0).findViewById(R.id.attend_layout));
        confirmDialog();
        waitFor(() -> texts(row(list, 0)).contains("已确认参加|取消参加|"));
        assertEquals("1", invitee("1", "1").get("flag").getAsString());
        assertEquals("0", invitee("1", "2").get("flag").getAsString());
    }

    /** Opens the dialog that the row's button opens and gives its message, answering 否. */
    private static String dialogOf(View button) {
        click(button);
        Dialog d = ShadowDialog.getLatestDialog();
        String message = ((TextView) d.findViewById(android.R.id.message)).getText().toString();
        click(((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE));
        return message;
    }

    @Test
    public void aRowsLabelsDialogAndAbsenceFollowItsOwnNoticeWhateverWasDrawnLast() throws Exception {
        // A second seeded member with five notices, a mix of meetings and activities, used to
        // check rows of differing types side by side.
        login("13800000002", 0);
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(app().getString(R.string.curRose), 0)).setup().get();
        selectTab(a, "会议");
        ListView list = meetingList(a);
        waitFor(() -> list.getAdapter().getCount() == 5);
        // Rows are located by their title prefix instead of by a fixed position.
        int meeting = -1, activity = -1, absent = -1;
        for (int i = 0; i < 5; i++) {
            String t = texts(row(list, i));
            if (t.startsWith("常委会第五次会议|")) meeting = i;
            if (t.startsWith("委员读书活动")) activity = i;
            if (t.startsWith("区政协十五届五次全体会议|")) absent = i;
        }
        // mend: the texts come from the tapped row, not from the row drawn last
        View meetingRow = row(list, meeting);
        // Both rows are drawn first and the absent row is drawn last. A tap on an earlier row
        // therefore has to use that row's own notice and not whichever one the adapter drew most
        // recently.
        View activityRow = row(list, activity);
        row(list, absent);
        assertEquals("您确定参加该活动吗？", dialogOf(meetingRow.findViewById(R.id.attend_layout)));
        assertEquals("您确定报名该活动吗？", dialogOf(activityRow.findViewById(R.id.attend_layout)));
        // Passing activityRow as convertView makes the adapter recycle the activity's view for the
        // meeting position. The recycled view must show the meeting's two buttons.
        View reused = list.getAdapter().getView(meeting, activityRow, list);
        assertTrue(texts(reused).contains("确认参加|") && texts(reused).contains("无法参加|"));
        click(reused.findViewById(R.id.absence_layout));
        // mend: 无法参加 sends its own row's type, not that of the row tapped before
        assertEquals("2", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("type1"));
    }

    @Test
    public void theDetailShowsTheMeetingAndItsRepliesRedrawThePanel() throws Exception {
        login(MEMBER, 0);
        MeetingDetailActivity d = detail("1", "0", 0);
        assertEquals("通知详情", text(d, R.id.title));
        String top = texts(panel(d));
        assertTrue(top, top.startsWith("区政协十五届常委会第十二次会议|会议时间:2026年12月22日"));
        assertTrue(top.contains("无法参加|确认参加|"));
        assertEquals("区政协三楼第一会议室", text(d, R.id.address_object));
        assertEquals("请提前十五分钟到场签到", text(d, R.id.zhu_content));
        assertTrue(text(d, R.id.notice_content).contains("审议区政协常委会年度工作报告"));

        // the contacts: a call to the staff member's mobile
        ListView contacts = (ListView) d.findViewById(R.id.lianXiRen_list);
        // The two contacts come from the notice, and the first contact's phone button calls that
        // staff member's mobile.
        assertEquals(2, contacts.getAdapter().getCount());
        // CALL_PHONE is granted up front, so the tap is checked through the ACTION_CALL intent it
        // starts.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.mobile_bt));
        Intent call = shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getData().toString());

        // the attachment opens with its page images
        ListView attachments = (ListView) d.findViewById(R.id.listView);
        assertEquals(1, attachments.getAdapter().getCount());
        // The single attachment opens AttachDetail2Activity, which loads HTML into its WebView
        // with loadDataWithBaseURL. That HTML must reference the agenda image's URL on the stub
        // server.
        itemClick(attachments, 0);
        Intent open = shadowOf(d).getNextStartedActivity();
        assertEquals(AttachDetail2Activity.class.getName(), open.getComponent().getClassName());
        AttachDetail2Activity att = Robolectric.buildActivity(AttachDetail2Activity.class, open).setup().get();
        assertEquals("会议议程", text(att, R.id.title));
        assertTrue(shadowOf((WebView) att.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data
                .contains(server.fileUrl("meeting_agenda.png")));

        click(panel(d).findViewById(R.id.attend_layout));
        confirmDialog();
        waitFor(() -> texts(panel(d)).contains("已确认参加|取消参加|"));
        assertEquals("1", invitee("1", "1").get("flag").getAsString());

        // an activity: 报名, 取消报名, 重新报名
        MeetingDetailActivity act = detail("2", "1", 1);
        assertEquals("活动详情", text(act, R.id.title));
        assertEquals(View.GONE, panel(act).findViewById(R.id.absence_layout).getVisibility());
        click(panel(act).findViewById(R.id.attend_layout));
        confirmDialog();
        waitFor(() -> texts(panel(act)).contains("取消报名|"));
        click(panel(act).findViewById(R.id.absence_layout));
        confirmDialog();
        waitFor(() -> texts(panel(act)).contains("无法参加|重新报名|"));
        assertEquals("2", invitee("2", "1").get("flag").getAsString());
        // 重新报名 asks its own question and on confirmation sets flag back to "1".
        click(panel(act).findViewById(R.id.sure_absence_layout));
        // mend: the reused confirm dialog shows this button's question, not the first one's
        assertEquals("确认重新报名本次活动?", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        confirmDialog();
        waitFor(() -> texts(panel(act)).contains("取消报名|"));
        assertEquals("1", invitee("2", "1").get("flag").getAsString());

        // signed in: no cancel any more
        MeetingDetailActivity signed = detail("3", "0", 2);
        assertEquals(View.VISIBLE, panel(signed).findViewById(R.id.sign_in_layout).getVisibility());
        assertEquals(View.GONE, panel(signed).findViewById(R.id.absence_layout).getVisibility());
    }

    @Test
    public void absenceWithAReasonShowsOnTheDetailInTheListAndForTheStaff() throws Exception {
        MainActivity a = memberMain();
        ListView list = meetingList(a);
        // Follows the full path from list row to detail to reason screen, then passes each result
        // back up in turn. The reason must end up both on the detail panel and on the list row.
        itemClick(list, 0);
        ShadowActivity.IntentForResult toDetail = shadowOf(a).getNextStartedActivityForResult();
        MeetingDetailActivity d = Robolectric.buildActivity(MeetingDetailActivity.class, toDetail.intent).setup().get();
        waitFor(() -> panel(d).getChildCount() == 1);

        click(panel(d).findViewById(R.id.absence_layout));
        ShadowActivity.IntentForResult toReason = shadowOf(d).getNextStartedActivityForResult();
        // reasonScreen waits for the reason screen to finish after submitting, so its result code
        // and intent are ready to hand back.
        ShadowActivity reason = shadowOf(reasonScreen(toReason, "外出调研"));
        assertEquals("原因提交成功", lastToast());
        shadowOf(d).receiveResult(toReason.intent, reason.getResultCode(), reason.getResultIntent());
        assertTrue(texts(panel(d)).contains("无法参加|重新确认参加|"));

        click(d.findViewById(R.id.back));
        shadowOf(a).receiveResult(toDetail.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        waitFor(() -> texts(row(list, 0)).contains("无法参加|重新确认参加|"));

        // what the staff's attendance list reads: this member absent, with the reason
        assertEquals("2", invitee("1", "1").get("flag").getAsString());
        assertEquals("外出调研", invitee("1", "1").get("reasion").getAsString());
    }

    @Test
    public void anEmptyReasonIsRefusedOnTheScreen() throws Exception {
        MainActivity a = memberMain();
        click(row(meetingList(a), 0).findViewById(R.id.absence_layout));
        // Whitespace counts as empty, so the server record keeps flag "0".
        AbsenceReasonActivity reason = reasonScreen(shadowOf(a).getNextStartedActivityForResult(), "  ");
        assertEquals("原因不能为空", lastToast());
        assertFalse(reason.isFinishing());
        assertEquals("0", invitee("1", "1").get("flag").getAsString());
    }

    @Test
    public void aReplyAfterSignInIsRefusedByTheServer() throws Exception {
        MainActivity a = memberMain();
        // Marks the member signed in on the server after the list has loaded. The row still offers
        // a reply, and the server turns it down with its own message.
        invitee("1", "1").addProperty("issignin", "1"); // signed in meanwhile (the staff's re-sign)
        click(row(meetingList(a), 0).findViewById(R.id.attend_layout));
        confirmDialog();
        waitFor(() -> "状态更新失败:您已签到，不能更改".equals(lastToast()));
        assertEquals("0", invitee("1", "1").get("flag").getAsString());
    }

    @Test
    public void aFailedReplyOnTheDetailClosesItsLoadingDialog() throws Exception {
        login(MEMBER, 0);
        MeetingDetailActivity d = detail("1", "0", 0);
        // Binds a free loopback port and closes it again, so requests to that port are refused and
        // fail quickly instead of hanging.
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper.BASE_URL = "http://127.0.0.1:" + closedPort + "/app/api/";
        click(panel(d).findViewById(R.id.attend_layout));
        confirmDialog();
        // Right after the confirmation, the latest dialog is the loading dialog the reply opened.
        // It must be dismissed once the failure toast appears.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> "状态更新失败".equals(lastToast()));
        assertFalse(loading.isShowing()); // mend: it stayed up after a failure
        assertEquals("0", invitee("1", "1").get("flag").getAsString());
    }

    /**
     * Takes the year of notice 1's startDate in the default time zone. The archive screens are
     * queried by year, so they cover the seed's notices whenever the test runs.
     */
    private static String seedYear() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(server.find("notices", "1").get("startDate").getAsLong());
        return String.valueOf(c.get(Calendar.YEAR));
    }

    /**
     * Waits until the archive list's adapter has the expected number of rows before returning the
     * screen.
     */
    private static QuRenDaiMeetingActivity archive(Intent intent, int rows) throws Exception {
        QuRenDaiMeetingActivity q = Robolectric.buildActivity(QuRenDaiMeetingActivity.class, intent).setup().get();
        ListView list = (ListView) q.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return q;
    }

    /** As AllScoreActivity opens a member's archive for the staff (11: the meetings, under their tags). */
    private static Intent staffArchiveIntent() {
        // The staff version of the member's archive adds touserId "1", the member viewed, and type
        // 1. These give each row the 加分 and 补签 buttons.
        return new Intent(app(), QuRenDaiMeetingActivity.class).putExtra("id", "11").putExtra("name", "参加会议")
                .putExtra("year", seedYear()).putExtra("beforeTitle", "履职档案").putExtra("touserId", "1").putExtra("type", 1);
    }

    private static View archiveRow(QuRenDaiMeetingActivity q, int i) {
        ListView list = (ListView) q.findViewById(R.id.listview);
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void archiveMeetingsForTheMemberAndScoreAndReSignForTheStaff() throws Exception {
        login(MEMBER, 0);
        QuRenDaiMeetingActivity own = archive(new Intent(app(), QuRenDaiMeetingActivity.class)
                .putExtra("id", "11").putExtra("name", "参加会议").putExtra("year", seedYear()), 4);
        assertEquals("参加会议", text(own, R.id.title));
        // The member's own archive shows the sign-in state as text, with no staff buttons.
        assertEquals("区政协十五届常委会第十二次会议|区政协三楼第一会议室\t2026年12月22日|未签到|", texts(archiveRow(own, 1)));
        assertEquals("区政协十五届五次全体会议|区会议中心大礼堂\t2026年11月18日|已签到|", texts(archiveRow(own, 2)));

        login(STAFF, 1);
        QuRenDaiMeetingActivity q = archive(staffArchiveIntent(), 4);
        // The regex strips the first two '|'-ended fields, the title and the address with date.
        // For example, "T|A\tD|未签到|加分|补签|" leaves "未签到|加分|补签|".
        assertEquals("未签到|加分|补签|", texts(archiveRow(q, 1)).replaceFirst("^[^|]*\\|[^|]*\\|", ""));
        // Row 2 is already signed in, so it hides 补签.
        assertEquals(View.GONE, archiveRow(q, 2).findViewById(R.id.tv_repair_sign).getVisibility());

        click(archiveRow(q, 2).findViewById(R.id.tv_add_score));
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) find(input.getWindow().getDecorView(), EditText.class)).setText("2.5");
        click(button(input, "确认"));
        waitFor(() -> "加分成功".equals(lastToast()));
        // Archive row 2 stands for notice 3, and the score is stored as its invitee's point.
        assertEquals("2.5", invitee("3", "1").get("point").getAsString());

        // Re-signing row 1 sets both issignin and repaired on notice 1's invitee record, and the
        // row then redraws as signed in.
        click(archiveRow(q, 1).findViewById(R.id.tv_repair_sign));
        waitFor(() -> "补签成功".equals(lastToast()));
        assertEquals("1", invitee("1", "1").get("issignin").getAsString());
        assertEquals("1", invitee("1", "1").get("repaired").getAsString()); // the staff's attendance lists him under 补签
        waitFor(() -> texts(archiveRow(q, 1)).contains("已签到|加分|"));
    }

    @Test
    public void aScoreMustBeANumber() throws Exception {
        login(STAFF, 1);
        QuRenDaiMeetingActivity q = archive(staffArchiveIntent(), 4);
        click(archiveRow(q, 1).findViewById(R.id.tv_add_score));
        Dialog input = ShadowDialog.getLatestDialog();
        // An empty input is refused on the screen, and the dialog stays open for another try.
        click(button(input, "确认"));
        assertEquals("请输入分数", lastToast());
        assertTrue(input.isShowing());
        ((EditText) find(input.getWindow().getDecorView(), EditText.class)).setText("abc");
        // Non-numeric input gives a different toast. The wait allows for that toast arriving later
        // rather than at once.
        click(button(input, "确认"));
        waitFor(() -> "分数格式不正确".equals(lastToast()));
        assertEquals("0", invitee("1", "1").get("point").getAsString());
    }

    /**
     * Depth-first search that returns the first view of the given type, or null if the tree has
     * none.
     */
    private static View find(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    private static View button(Dialog d, String label) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT collects views whose text contains the label, ignoring case.
        // Asserting exactly one match keeps the tap from landing on the wrong button.
        d.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void aPushOpensTheMeetingDetailWhoseBackGoesToTheMainScreen() throws Exception {
        login(MEMBER, 0);
        // Empties the list of running processes that the ActivityManager reports to the push
        // receiver.
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(new ArrayList<>());
        Bundle extras = new Bundle();
        extras.putInt("action", 10001);
        // The payload is the push's JSON, carrying notice id 1, its title and type "2" as UTF-8
        // bytes.
        extras.putByteArray("payload", "{\"noticeid\":\"1\",\"title\":\"区政协十五届常委会第十二次会议\",\"type\":\"2\",\"count\":\"1\"}"
                .getBytes(StandardCharsets.UTF_8));
        app().sendBroadcast(new Intent(PushManager.ACTION_PUSH).setPackage(app().getPackageName()).putExtras(extras));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The receiver posts its notification under id 1.
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(n);
        // The notification's PendingIntent may hold several intents, and the last of them is the
        // screen that appears on top. Here it is the meeting detail, marked with the news extra.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        Intent open = opens[opens.length - 1];
        assertEquals(MeetingDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("news", open.getStringExtra("news"));

        MeetingDetailActivity d = Robolectric.buildActivity(MeetingDetailActivity.class, open).setup().get();
        waitFor(() -> panel(d).getChildCount() == 1);
        assertTrue(texts(panel(d)).startsWith("区政协十五届常委会第十二次会议|"));
        // A detail opened from a push has no main screen behind it. Going back therefore starts
        // MainActivity with curRose 0 before the detail finishes.
        click(d.findViewById(R.id.back));
        Intent main = shadowOf(d).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(0, main.getIntExtra("curRose", -1));
        assertTrue(d.isFinishing());
    }
}
