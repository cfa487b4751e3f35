/*
 * Exercises the 社情民意 report screens against the stub server: the tab, the report lists, writing
 * and previewing a report, the detail page with comments, section and base lists, the tag filter,
 * points, PDF documents and an expired session. Screens are built with start(), which also runs a
 * few clock-advancing frames, because RecyclerView rows are laid out only when a frame runs;
 * waitShown and rows() repeat those frames while they poll. Started Intents are popped with
 * next(), results are handed back with receiveResult, and the server's socialReports and
 * socialPoints tables are read or grown directly. Tests that add rows remove them in finally, so
 * later tests in the class see the seed data.
 */
package com.dorrolor.hokai.jiadingapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.activitys.BaseSheQingListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.CreateSheActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.LvZhiSheQingDetailActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.LvZhiSheQingListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.PdfActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ProposalListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.QuickReplyActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SearchSheActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SectionListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SheDetailActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SheQingDataListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SheQingListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SocialComActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SocialDetailActivity;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: social-condition reports (社情民意). A tall screen, so that every row of the lists is laid out. */
@Config(qualifiers = "w360dp-h1600dp")
public class SocialReportsTest extends AppTestBase {

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // The activity is built, then frames are run so that its first layout, and any
        // RecyclerView rows, exist before the caller looks.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        frames();
        return a;
    }

    /** Runs the main looper with the clock moving, so that layout passes (RecyclerView rows) happen. */
    private static void frames() {
        // Five steps of 20 ms move the looper clock 100 ms per call. A plain idle() runs only what
        // is already due, so frame callbacks posted for later wouldn't run without the clock
        // moving.
        for (int i = 0; i < 5; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void waitShown(Activity a, String text) throws Exception {
        waitFor(() -> {
            // Runs frames inside the condition, so each poll lays out rows that arrived since the
            // last one.
            frames();
            return screenText(a).contains(text);
        });
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Each call pops one started Intent. It fails if none is queued or if it names another
        // activity.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static Intent myReportsIntent() {
        // With only a title and no section id, the list shows "my" reports, meaning a member's own
        // or, for staff, everyone's.
        return new Intent(app(), SheQingListActivity.class).putExtra("title", "我的社情民意");
    }

    private static Intent sectionIntent(String id, String title) {
        // A section list: the section id plus isVisibilty set to true. With these, the keyword box
        // is shown.
        return new Intent(app(), SheQingListActivity.class).putExtra("id", id).putExtra("isVisibilty", true).putExtra("title", title);
    }

    private static RecyclerView recycler(Activity a) {
        return (RecyclerView) a.findViewById(R.id.recyclerview);
    }

    /** The titles of the RecyclerView's report rows, in order (the footer row has none). */
    private static List<String> rows(Activity a) {
        // Lays out first, then reads only the attached children. Rows are therefore read from the
        // top down, and the tall screen keeps every row attached.
        frames();
        RecyclerView rv = recycler(a);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = (TextView) rv.getChildAt(i).findViewById(R.id.tv_title);
            // The footer row has no tv_title and is skipped, so each index here matches an adapter
            // position from 0.
            if (t != null) out.add(t.getText().toString());
        }
        return out;
    }

    private static void clickRow(Activity a, int position) {
        frames();
        // findViewHolderForAdapterPosition returns null for a row that isn't laid out, so frames
        // run first.
        click(recycler(a).findViewHolderForAdapterPosition(position).itemView);
    }

    /** A list row by its adapter position (the lists have an empty header view at 0). */
    private static void clickItem(ListView lv, int position) {
        // No view is passed. The position doubles as the id, and because the lists put an empty
        // header at 0, the first data row is position 1.
        lv.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search that returns the first TextView whose text matches exactly, or null.
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /**
     * A depth-first search that returns the first ListView found under the view, or null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView f = findList(((ViewGroup) v).getChildAt(i));
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Picks an option in the OptionPicker2 dialog on screen and confirms it. */
    private static void pick(String option) throws Exception {
        // the picker, not the loading dialog shown while the units load
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        // The picker's list is found in the dialog's view tree, because OptionPicker2 isn't
        // reached through any id here.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ListView list = findList(root);
        int index = -1;
        // Compares each adapter item to the option with equals. There is no break, so if an option
        // appears twice, the last match wins.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (option.equals(list.getAdapter().getItem(i))) index = i;
        }
        assertTrue("no option " + option, index >= 0);
        clickItem(list, index);
        // The option is selected first and then confirmed with the dialog's 确定 button, found by
        // its text.
        click(findText(root, "确定"));
    }

    /** Takes the rows a test added out of a server table again. */
    private static void removeAdded(String table, List<JsonObject> added) {
        // Matches rows by JsonObject equality, which compares content. Each added row carries a
        // fresh id, so only those rows match.
        for (Iterator<JsonElement> it = server.table(table).iterator(); it.hasNext(); ) {
            if (added.contains(it.next())) it.remove();
        }
    }

    private static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Assumes the latest dialog is an AppCompat AlertDialog, and click idles after pressing
        // its positive button.
        click(((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static JsonObject report(String title) {
        // Returns the first report with that exact title, or null. The tests change the returned
        // object in place, which changes the server's row.
        for (JsonElement e : server.table("socialReports")) {
            if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    // 1. The tab, for both roles; each section row opens its screen.
    @Test
    public void socialTabListsTheSectionsAndOpensEachByItsId() throws Exception {
        login(STAFF, 1);
        MainActivity staff = start(MainActivity.class, new Intent(app(), MainActivity.class));
        // The staff main screen is only checked for the 社情民意 tab title and isn't opened further.
        assertTrue(screenText(staff).contains("社情民意"));

        login(MEMBER, 0);
        MainActivity m = start(MainActivity.class, new Intent(app(), MainActivity.class));
        selectTab(m, "社情民意");
        waitShown(m, "社情民意工作文件");
        String shown = screenText(m);
        // 社情民意录用 must be listed above 我的社情民意.
        assertTrue(shown.indexOf("社情民意录用") < shown.indexOf("我的社情民意"));
        ListView lv = (ListView) m.getSupportFragmentManager().findFragmentByTag("社情民意").getView().findViewById(R.id.listview);

        // List rows start at 1 because of the header. Positions 1 to 5 each open a different
        // screen.
        clickItem(lv, 1);
        Intent i = next(m, SectionListActivity.class);
        assertTrue(i.getBooleanExtra("isVisibilty", false));
        clickItem(lv, 2);
        assertEquals("我的社情民意", next(m, SheQingListActivity.class).getStringExtra("title"));
        clickItem(lv, 3);
        i = next(m, LvZhiSheQingListActivity.class);
        // touserid is the member's own id, the same "1" that the server stores as authorId on the
        // member's reports.
        assertEquals("1", i.getStringExtra("touserid"));
        // The year extra is the current year shared by the whole app, MyApplication.curYear.
        assertEquals(MyApplication.curYear, i.getStringExtra("year"));
        clickItem(lv, 4);
        // Positions 4 and 5 pass the section ids 125 and 126 to their lists.
        assertEquals("125", next(m, ProposalListActivity.class).getStringExtra("id"));
        clickItem(lv, 5);
        assertEquals("126", next(m, SheQingDataListActivity.class).getStringExtra("id"));
    }

    // 2. My reports: a member sees their own, staff everyone's; refresh; a row opens the report.
    @Test
    public void myReportsShowsTheMembersOwnAndStaffSeeAll() throws Exception {
        login(MEMBER, 0);
        SheQingListActivity a = start(SheQingListActivity.class, myReportsIntent());
        waitShown(a, "关于完善社区养老服务的建议");
        List<String> mine = rows(a);
        // The member's newest report comes first. Another author's report isn't listed at all.
        assertEquals("关于完善社区养老服务的建议", mine.get(0));
        assertTrue(mine.contains("关于老旧小区加装电梯的建议"));
        assertFalse(mine.contains("关于缓解医院周边交通拥堵的建议"));
        // Without a section id, the keyword box stays hidden.
        assertEquals(View.GONE, a.findViewById(R.id.filter_edit).getVisibility());

        // pull to refresh picks up what the server has now
        report("关于规范共享单车停放的建议").addProperty("createDate", String.valueOf(System.currentTimeMillis()));
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener)
                a.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        // Setting createDate to now makes this report the newest. The refresh is triggered by
        // calling the fragment's listener directly, so it is checked to come first after that.
        waitFor(() -> "关于规范共享单车停放的建议".equals(rows(a).get(0)));

        clickRow(a, 0);
        Intent i = next(a, SocialDetailActivity.class);
        // Opening from the list passes type 2 and the whole Social object. The preview, below,
        // uses type 1.
        assertEquals(2, i.getIntExtra("type", 0));
        assertEquals("关于规范共享单车停放的建议", ((Social) i.getSerializableExtra("detail")).getTitle());

        login(STAFF, 1);
        SheQingListActivity s = start(SheQingListActivity.class, myReportsIntent());
        waitShown(s, "关于缓解医院周边交通拥堵的建议");
        assertTrue(rows(s).contains("关于扶持小微企业发展的建议"));
        // Staff get no fab, so they can't write a report from this list.
        assertNull(s.findViewById(R.id.fab));
    }

    // 3. Write, pick the unit, preview, confirm, submit: first row for the member, and staff see it.
    @Test
    public void memberWritesPreviewsAndSubmitsAReport() throws Exception {
        login(MEMBER, 0);
        SheQingListActivity list = start(SheQingListActivity.class, myReportsIntent());
        waitShown(list, "关于完善社区养老服务的建议");
        click(list.findViewById(R.id.fab));
        Intent createIntent = next(list, CreateSheActivity.class);
        CreateSheActivity c = start(CreateSheActivity.class, createIntent);
        ((EditText) c.findViewById(R.id.ed_title)).setText("关于增加公交班次的建议");
        ((EditText) c.findViewById(R.id.content)).setText("早晚高峰公交等候时间过长。");
        ((EditText) c.findViewById(R.id.content2)).setText("高峰时段加密班次。");
        // Tapping the unit row loads the units behind a loading dialog. pick waits for the real
        // picker after that.
        click(c.findViewById(R.id.submit_layout));
        pick("区政府办公室");
        assertEquals("区政府办公室", text(c, R.id.tv_submit));

        click(c.findViewById(R.id.submitTitle));
        Intent previewIntent = next(c, SocialDetailActivity.class);
        // Submitting from the write screen opens the preview with type 1, where the bottom comment
        // bar is hidden.
        assertEquals(1, previewIntent.getIntExtra("type", 0));
        SocialDetailActivity p = start(SocialDetailActivity.class, previewIntent);
        String shown = screenText(p);
        assertTrue(shown.contains("关于增加公交班次的建议"));
        assertTrue(shown.contains("早晚高峰公交等候时间过长。"));
        // The preview shows the logged-in member's name as the author.
        assertTrue(shown.contains("王建国"));
        assertEquals(View.GONE, p.findViewById(R.id.layout_bottom).getVisibility());
        click(p.findViewById(R.id.submitTitle));
        confirm();
        assertTrue(p.isFinishing());
        // Confirming in the preview only finishes it with RESULT_OK. The write screen sends the
        // report when it receives that result.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());

        shadowOf(c).receiveResult(previewIntent, Activity.RESULT_OK, null);
        waitFor(() -> c.isFinishing());
        assertEquals("提交成功", lastToast());
        JsonObject stored = report("关于增加公交班次的建议");
        // The stored report carries the member's id, "1", as authorId, together with the
        // suggestion and unit chosen on the write screen.
        assertEquals("1", stored.get("authorId").getAsString());
        assertEquals("高峰时段加密班次。", stored.get("suggest").getAsString());
        assertEquals("区政府办公室", stored.get("submitDepartment").getAsString());

        shadowOf(list).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        // rows is read at once, without waitFor, so the list adds the new report from the write
        // screen's result rather than from a reload.
        assertEquals("关于增加公交班次的建议", rows(list).get(0));

        login(STAFF, 1);
        SheQingListActivity s = start(SheQingListActivity.class, myReportsIntent());
        // Staff see the new report at the top of the same "my reports" list.
        waitShown(s, "关于增加公交班次的建议");
        assertEquals("关于增加公交班次的建议", rows(s).get(0));
    }

    @Test
    public void emptyFieldsAreRefusedOnTheWriteScreen() throws Exception {
        login(MEMBER, 0);
        CreateSheActivity c = start(CreateSheActivity.class, new Intent(app(), CreateSheActivity.class));
        // Each empty field is refused in turn: title first, then the situation analysis, then the
        // suggestion. Only the first missing field is shown in the toast.
        click(c.findViewById(R.id.submitTitle));
        assertEquals("标题不能为空", lastToast());
        ((EditText) c.findViewById(R.id.ed_title)).setText("标题");
        click(c.findViewById(R.id.submitTitle));
        assertEquals("现状分析不能为空", lastToast());
        ((EditText) c.findViewById(R.id.content)).setText("现状");
        click(c.findViewById(R.id.submitTitle));
        assertEquals("建议对策不能为空", lastToast());
        // None of the refusals starts the preview.
        assertNull(shadowOf(c).getNextStartedActivity());
    }

    private SocialDetailActivity openFromMyReports(String title) throws Exception {
        SheQingListActivity a = start(SheQingListActivity.class, myReportsIntent());
        waitShown(a, title);
        // The index in rows() is the adapter position, because rows() reads the laid-out rows from
        // the top of an unscrolled list.
        clickRow(a, rows(a).indexOf(title));
        return start(SocialDetailActivity.class, next(a, SocialDetailActivity.class));
    }

    // 4. Read a report: its fields, the adoption note, the comments.
    @Test
    public void reportDetailShowsItsFieldsAdoptionAndComments() throws Exception {
        login(STAFF, 1);
        // readNum is read from the server before opening the report, because opening it increments
        // that count by one.
        int reads = report("关于老旧小区加装电梯的建议").get("readNum").getAsInt();
        SocialDetailActivity d = openFromMyReports("关于老旧小区加装电梯的建议");
        waitShown(d, "已转区住建委研究办理。");
        String shown = screenText(d);
        for (String s : new String[]{"王建国", "13800000001", "城区街道社区服务中心", "个人", "简化加装电梯审批流程，区财政给予适当补贴。",
                "采用情况", "已被区政协录用，转区住建委办理。", "情况反映及时，已报送。", "赵明"}) {
            assertTrue(s, shown.contains(s));
        }
        // The adoption note is shown above the comments.
        assertTrue(shown.indexOf("已转区住建委研究办理。") < shown.indexOf("情况反映及时，已报送。"));
        assertEquals(reads + 1, report("关于老旧小区加装电梯的建议").get("readNum").getAsInt());
    }

    // Mend: the preview screen lists the record's comments under the passed-in text.
    @Test
    public void previewListsTheRecordsComments() throws Exception {
        login(STAFF, 1);
        // The preview screen is given the report id "1" along with its text, and it loads that
        // record's comments by id.
        SheDetailActivity p = start(SheDetailActivity.class, new Intent(app(), SheDetailActivity.class)
                .putExtra("id", "1").putExtra("title", "关于老旧小区加装电梯的建议").putExtra("content", "内容").putExtra("time", "今天"));
        waitShown(p, "已转区住建委研究办理。");
        assertTrue(screenText(p).contains("情况反映及时，已报送。"));
    }

    private static String firstComment(SocialDetailActivity d) {
        frames();
        ListView lv = (ListView) d.findViewById(R.id.listview);
        // Child 0 is the topmost comment row, so this reads the newest comment when comments are
        // listed newest first.
        return ((TextView) lv.getChildAt(0).findViewById(R.id.tv_com)).getText().toString();
    }

    // 5. Comment by free text and by a quick reply; each shows first.
    @Test
    public void commentsByTextAndQuickReplyShowFirst() throws Exception {
        login(STAFF, 1);
        SocialDetailActivity d = openFromMyReports("关于扶持小微企业发展的建议");
        waitShown(d, "设立区级转贷应急资金。");

        click(d.findViewById(R.id.com));
        Intent comIntent = next(d, SocialComActivity.class);
        SocialComActivity c = start(SocialComActivity.class, comIntent);
        // Submitting empty text leaves the comment screen open.
        click(c.findViewById(R.id.tv_submit));
        assertFalse("an empty comment is not sent", c.isFinishing());
        ((EditText) c.findViewById(R.id.content)).setText("请补充融资数据。");
        click(c.findViewById(R.id.tv_submit));
        // A non-empty comment finishes the screen. The detail page then posts it when it receives
        // the result.
        assertTrue(c.isFinishing());
        shadowOf(d).receiveResult(comIntent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        waitFor(() -> "提交成功".equals(lastToast()));
        assertEquals("请补充融资数据。", firstComment(d));

        // the bottom bar's quick-reply button (the comment rows have a tv_com too)
        click(d.findViewById(R.id.layout_bottom).findViewById(R.id.tv_com));
        Intent quickIntent = next(d, QuickReplyActivity.class);
        QuickReplyActivity q = start(QuickReplyActivity.class, quickIntent);
        // The quick-reply list is expected to return the array entry that matches the clicked
        // position, 1.
        String reply = app().getResources().getStringArray(R.array.quick_reply)[1];
        assertTrue(screenText(q).contains(reply));
        clickItem((ListView) q.findViewById(R.id.listview), 1);
        assertEquals(reply, shadowOf(q).getResultIntent().getStringExtra("content"));
        shadowOf(d).receiveResult(quickIntent, Activity.RESULT_OK, shadowOf(q).getResultIntent());
        waitFor(() -> reply.equals(firstComment(d)));

        JsonObject r = report("关于扶持小微企业发展的建议");
        // After the two comments, the server's row reads "2" for both replay and isFeedback.
        assertEquals("2", r.get("replay").getAsString());
        assertEquals("2", r.get("isFeedback").getAsString());
    }

    // 6. Adopted reports by section: 123 → the base list (keyword, PDF), others → the report list.
    @Test
    public void adoptedReportsBySection() throws Exception {
        login(MEMBER, 0);
        SectionListActivity sections = start(SectionListActivity.class, new Intent(app(), SectionListActivity.class)
                .putExtra("title", "社情民意录用").putExtra("isVisibilty", true));
        waitShown(sections, "基层社情民意");
        ListView lv = (ListView) sections.findViewById(R.id.listView);
        // Position 3 is the base section, 123, which opens the separate base list. Position 1
        // opens an ordinary report list for section 121.
        clickItem(lv, 3);
        Intent baseIntent = next(sections, BaseSheQingListActivity.class);
        assertEquals("123", baseIntent.getStringExtra("id"));
        clickItem(lv, 1);
        Intent other = next(sections, SheQingListActivity.class);
        assertEquals("121", other.getStringExtra("id"));

        BaseSheQingListActivity base = start(BaseSheQingListActivity.class, baseIntent);
        waitShown(base, "城区街道社情民意汇编（第一期）");
        assertTrue(screenText(base).contains("关于增设社区快递柜的建议"));
        ListView baseList = (ListView) base.findViewById(R.id.listView);
        // In the base list, position 2 is a document that opens in the PDF viewer, and position 1
        // is a report that opens the detail page.
        clickItem(baseList, 2);
        Intent pdf = next(base, PdfActivity.class);
        assertTrue(pdf.getStringExtra("url").endsWith("/files/social_doc.pdf"));
        clickItem(baseList, 1);
        next(base, SocialDetailActivity.class);
        ((EditText) base.findViewById(R.id.filter_edit)).setText("汇编");
        // Typing a keyword reloads the list. The test waits until the rows without that keyword
        // are gone.
        waitFor(() -> !screenText(base).contains("关于增设社区快递柜的建议"));
        assertTrue(screenText(base).contains("城区街道社情民意汇编（第一期）"));

        SheQingListActivity luyong = start(SheQingListActivity.class, other);
        waitShown(luyong, "关于缓解医院周边交通拥堵的建议");
        // A section list, unlike "my reports", shows the keyword box.
        assertEquals(View.VISIBLE, luyong.findViewById(R.id.filter_edit).getVisibility());
        assertTrue(rows(luyong).contains("关于老旧小区加装电梯的建议"));
        // Section 121 lists only adopted reports, so the member's unadopted report isn't there.
        assertFalse(rows(luyong).contains("关于完善社区养老服务的建议"));
    }

    // Mend: a keyword that matches nothing empties the list under 暂无数据.
    @Test
    public void aBaseListKeywordWithNoMatchEmptiesTheList() throws Exception {
        login(MEMBER, 0);
        BaseSheQingListActivity base = start(BaseSheQingListActivity.class, new Intent(app(), BaseSheQingListActivity.class)
                .putExtra("id", "123").putExtra("isVisibilty", true).putExtra("title", "基层社情民意"));
        waitShown(base, "城区街道社情民意汇编（第一期）");
        ((EditText) base.findViewById(R.id.filter_edit)).setText("地铁");
        // With no match, the list is cleared and the empty view's 暂无数据 shows, rather than the old
        // rows staying on screen.
        waitShown(base, "暂无数据");
        assertFalse(screenText(base).contains("城区街道社情民意汇编（第一期）"));
    }

    // 6. Mend: a new keyword after scrolling to page 2 goes back to page 1 and replaces the rows.
    @Test
    public void newKeywordAfterLoadingMoreStartsAgainFromPageOne() throws Exception {
        login(MEMBER, 0);
        List<JsonObject> added = new ArrayList<>();
        // Adds 45 copies of an adopted report in section 121, with small, rising createDate values
        // so that they sort after the seed rows.
        for (int i = 0; i < 45; i++) {
            JsonObject o = report("关于缓解医院周边交通拥堵的建议").deepCopy();
            o.addProperty("id", server.nextId("socialReports"));
            o.addProperty("title", "批量录用" + i);
            o.addProperty("createDate", String.valueOf(1000000L + i));
            server.table("socialReports").add(o);
            added.add(o);
        }
        try {
            SheQingListActivity a = start(SheQingListActivity.class, sectionIntent("121", "区政协录用"));
            waitShown(a, "关于缓解医院周边交通拥堵的建议");
            RecyclerView rv = recycler(a);
            // Keeps scrolling to the bottom so that each new page is requested. It stops at 48
            // rows: the 2 seed reports plus the 45 copies, plus the footer.
            waitFor(() -> {
                rv.scrollBy(0, 100000);
                frames();
                return rv.getAdapter().getItemCount() == 48;   // 47 reports and the footer
            });
            ((EditText) a.findViewById(R.id.filter_edit)).setText("电梯");
            // Only one report matches 电梯, so the count falls to 2, that report plus the footer,
            // and the rows from later pages are gone.
            waitFor(() -> rv.getAdapter().getItemCount() == 2);
            assertEquals("关于老旧小区加装电梯的建议", rows(a).get(0));
        } finally {
            // Runs even if an assertion fails, so the extra rows don't change later tests in this
            // class.
            removeAdded("socialReports", added);
        }
    }

    // 7. Filter by archive tag.
    @Test
    public void filterByArchiveTag() throws Exception {
        login(MEMBER, 0);
        SheQingListActivity list = start(SheQingListActivity.class, myReportsIntent());
        // In "my reports", the top-right button reads 筛选 and opens the tag filter.
        assertEquals("筛选", text(list, R.id.btn_add));
        click(list.findViewById(R.id.btn_add));
        Intent i = next(list, SearchSheActivity.class);
        // The filter screen is given the list's request path, so it queries the same list by tag.
        assertEquals("socialandpublic/list?", i.getStringExtra("url"));
        SearchSheActivity s = start(SearchSheActivity.class, i);
        click(s.findViewById(R.id.search_layout));
        pick("城市管理");
        waitShown(s, "关于老旧小区加装电梯的建议");
        String shown = screenText(s);
        assertEquals("城市管理", text(s, R.id.tv_search));
        assertTrue(shown.contains("关于规范共享单车停放的建议"));
        assertFalse(shown.contains("关于完善社区养老服务的建议"));
        // A matching report by another author isn't shown, because the filter keeps to the
        // member's own reports.
        assertFalse("only the member's own", shown.contains("关于增设社区快递柜的建议"));
        assertTrue(shown.contains("已反馈"));
    }

    // Mend: after a tag with no rows, the next tag's rows show without a leftover 暂无数据.
    @Test
    public void aTagWithRowsAfterAnEmptyOneHidesTheEmptyView() throws Exception {
        login(MEMBER, 0);
        SearchSheActivity s = start(SearchSheActivity.class, new Intent(app(), SearchSheActivity.class)
                .putExtra("url", "socialandpublic/list?").putExtra("title", "根据标签筛选"));
        click(s.findViewById(R.id.search_layout));
        pick("经济发展");
        // 经济发展 matches none of the member's reports, so 暂无数据 shows first.
        waitShown(s, "暂无数据");
        click(s.findViewById(R.id.search_layout));
        pick("城市管理");
        waitShown(s, "关于老旧小区加装电梯的建议");
        // Rows for the next tag hide the empty view.
        assertFalse(screenText(s).contains("暂无数据"));
    }

    // 8. My adopted reports with their points, and a report's point items.
    @Test
    public void adoptedReportsWithPointsAndTheirItems() throws Exception {
        login(MEMBER, 0);
        LvZhiSheQingListActivity a = start(LvZhiSheQingListActivity.class, new Intent(app(), LvZhiSheQingListActivity.class)
                .putExtra("touserid", "1").putExtra("title", "录用与积分").putExtra("societyFlag", "0")
                .putExtra("year", MyApplication.curYear));
        waitShown(a, "关于完善社区养老服务的建议");
        String shown = screenText(a);
        // The adopted reports are listed with their point totals, and an unadopted report is left
        // out.
        assertTrue(shown.contains("10"));
        assertTrue(shown.contains("8"));
        assertFalse("not adopted", shown.contains("关于规范共享单车停放的建议"));
        // Position 2 is the first report after the header. Its id is passed to the detail screen,
        // which lists each point item with its score.
        clickItem((ListView) a.findViewById(R.id.listview), 2);
        Intent i = next(a, LvZhiSheQingDetailActivity.class);
        assertEquals("1", i.getStringExtra("id"));
        LvZhiSheQingDetailActivity d = start(LvZhiSheQingDetailActivity.class, i);
        waitShown(d, "区领导批示");
        assertTrue(screenText(d).contains("区政协录用"));
        assertTrue(screenText(d).contains("5 分"));
        assertTrue(screenText(d).contains("3 分"));
    }

    // Mend: loading more asks for the next page, so a second page adds its rows once.
    @Test
    public void adoptedReportsLoadTheirSecondPageOnce() throws Exception {
        login(MEMBER, 0);
        List<JsonObject> added = new ArrayList<>();
        // Each of the 40 copies gets its own points row, linked to it through socialandpublicId,
        // so the copy counts as adopted with points.
        for (int i = 0; i < 40; i++) {
            JsonObject o = report("关于完善社区养老服务的建议").deepCopy();
            o.addProperty("id", server.nextId("socialReports"));
            server.table("socialReports").add(o);
            JsonObject p = server.find("socialPoints", "3").deepCopy();
            p.addProperty("id", server.nextId("socialPoints"));
            p.addProperty("socialandpublicId", o.get("id").getAsString());
            server.table("socialPoints").add(p);
            added.add(o);
            added.add(p);
        }
        try {
            LvZhiSheQingListActivity a = start(LvZhiSheQingListActivity.class, new Intent(app(), LvZhiSheQingListActivity.class)
                    .putExtra("touserid", "1").putExtra("societyFlag", "0").putExtra("year", MyApplication.curYear));
            ListView lv = (ListView) a.findViewById(R.id.listview);
            // The first page shows 41 rows: the header and 40 reports.
            waitFor(() -> lv.getCount() == 41);   // the header and the first 40
            // The list is scrolled to its last row so that the pull-up gesture counts as asking
            // for more at the bottom.
            lv.setSelection(lv.getCount() - 1);
            frames();
            pullUp(a.findViewById(R.id.swipeRefreshLayout));
            waitFor(() -> lv.getCount() >= 43);
            // The second page brings the 2 seed adopted reports, giving 43 rows. Any more would
            // mean a page was added twice.
            assertEquals(43, lv.getCount());   // the header and 42 reports
        } finally {
            removeAdded("socialReports", added);
            // The same list is passed for both tables. Each removal matches only that table's own
            // added rows.
            removeAdded("socialPoints", added);
        }
    }

    // 9. Section documents → the PDF viewer; a document with no file.
    @Test
    public void sectionDocumentsOpenInThePdfViewer() throws Exception {
        login(MEMBER, 0);
        SheQingDataListActivity a = start(SheQingDataListActivity.class, new Intent(app(), SheQingDataListActivity.class)
                .putExtra("id", "126").putExtra("title", "社情民意工作文件"));
        waitShown(a, "社情民意信息报送格式说明");
        ListView lv = (ListView) a.findViewById(R.id.listview);
        clickItem(lv, 2);
        PdfActivity pdf = start(PdfActivity.class, next(a, PdfActivity.class));
        // The viewer downloads the document and shows page 1 of its 2 pages. The file is kept in
        // the app's files directory as 1.pdf.
        waitFor(() -> "1/2".equals(text(pdf, R.id.tv_page)));
        assertTrue(new File(app().getFilesDir(), "1.pdf").isFile());

        // Position 1 is a document without a file. The viewer shows 没有找到数据 and closes itself.
        clickItem(lv, 1);
        PdfActivity none = start(PdfActivity.class, next(a, PdfActivity.class));
        assertEquals("没有找到数据", lastToast());
        assertTrue(none.isFinishing());
    }

    @Test
    public void anExpiredSessionShowsTheServersRefusal() throws Exception {
        login(MEMBER, 0);
        // Clearing the server's token store makes the stored session invalid without logging out
        // in the app.
        server.tokens.clear();
        SheQingListActivity a = start(SheQingListActivity.class, myReportsIntent());
        waitFor(() -> lastToast() != null && lastToast().contains("登录已失效"));
        // After the refusal, the list shows its 重新加载 view.
        assertTrue(screenText(a).contains("重新加载"));
    }
}
