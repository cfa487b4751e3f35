package com.dorrolor.hokai.jiadingapplication;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.activitys.AllScoreActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.AllXiaoZuActivity1;
import com.dorrolor.hokai.jiadingapplication.activitys.AllZhuanActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ContactActivity2;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ProposalDetailActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ProposalFlowListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ProposalListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SearchActivity;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubserver.StartApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Proposals (提案: list, detail, workflow) and the staff 履职 tab with its score lists. */
@Config(qualifiers = "w360dp-h1200dp") // a group's three people and the count footer all in view
public class ProposalsTest extends AppTestBase {

    // ---- helpers ----

    /** Lets a frame pass, so lists lay out their rows. */
    private static void settle() {
        // Only tasks due within these 100 ms of the paused main looper run. Longer delays stay
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static MainActivity mainOnTab(String tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout bar = (TabLayout) main.findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getTabCount(); i++) {
            // There is no break and no assertion. An unknown tab name leaves the default tab
            // selected.
            if (tab.equals(bar.getTabAt(i).getText().toString())) bar.getTabAt(i).select();
        }
        settle();
        return main;
    }

    private static String rowText(ListView list, int position) {
        // A null convertView makes the adapter inflate a new row each time. Rows need not be on
        // screen.
        return String.join(" ", StartApp.texts(list.getAdapter().getView(position, null, list)));
    }

    /** The adapter position of the row showing the text (-1 if none). */
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Matches on "contains", so the first row holding the text wins, even when the text is
            // only part of it.
            if (rowText(list, i).contains(text)) return i;
        }
        return -1;
    }

    private static void clickRow(ListView list, String text) {
        int i = row(list, text);
        assertTrue("no row " + text, i >= 0);
        // The clicked view is a fresh row that is not attached to the list. Position and id are
        // both i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A wrong navigation fails here, instead of silently starting some other activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static <T extends View> T find(View v, Class<T> type, String text) {
        // When text is given, a match is cast to TextView, so type must then be a TextView kind.
        // The search is depth first and returns the first match, parent before children.
        if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static ProposalListActivity proposals() throws Exception {
        login(MEMBER, 0);
        ProposalListActivity a = start(ProposalListActivity.class, new Intent(app(), ProposalListActivity.class)
                .putExtra("id", "125").putExtra("title", "提案"));
        // "> 0" rather than ">= 0", because position 0 is the header. This waits until a proposal
        // row has loaded.
        waitFor(() -> row(list(a), "养老") > 0);
        return a;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.listview);
    }

    /** The 履职 tab's year page (0 = this year, 1 = last year), once its groups are shown. */
    private static ListView lvZhiPage(MainActivity main, int page) throws Exception {
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("履职");
        ViewPager pager = (ViewPager) tab.getView().findViewById(R.id.viewpager);
        // The page fragment must already have a view. The list lookup below relies on it.
        Fragment yearPage = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(page);
        ListView list = (ListView) yearPage.getView().findViewById(R.id.lianXiRenList);
        // The year's groups load asynchronously. An empty adapter means they have not arrived yet.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** AllZhuanActivity's rows, each "[header] texts" on its own line. */
    private static String zhuanRows(AllZhuanActivity a) {
        StickyListHeadersListView list = (StickyListHeadersListView) a.findViewById(R.id.list);
        StickyListHeadersAdapter adapter = list.getAdapter();
        StringBuilder sb = new StringBuilder();
        // With no adapter yet, the loop does not run and the result is "".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            sb.append(i == 0 ? "" : "\n").append("[")
                    .append(String.join(" ", StartApp.texts(adapter.getHeaderView(i, null, list)))).append("] ")
                    .append(String.join(" ", StartApp.texts(adapter.getView(i, null, list.getWrappedList()))));
        }
        return sb.toString();
    }

    /** A score this year in the account area's points table (archive 11, 参加全体会议). */
    private static JsonObject point(String userId, int point) {
        JsonObject p = new JsonObject();
        // A fixed id, with archive 11 and this year.
        p.addProperty("id", "80");
        p.addProperty("userid", userId);
        p.addProperty("archiveid", "11");
        p.addProperty("title", "专题协商会");
        p.addProperty("point", point);
        p.addProperty("year", MyApplication.curYear);
        // Stamped now, so the point falls within MyApplication.curYear.
        p.addProperty("createDate", System.currentTimeMillis());
        return p;
    }

    // ---- jobs ----

    @Test
    public void proposalsTabListsThisYearsProposalsFiltersByTitleAndPicksAnotherYear() throws Exception {
        login(MEMBER, 0);
        MainActivity main = mainOnTab("提案");
        ListView sections = (ListView) main.getSupportFragmentManager().findFragmentByTag("提案").getView().findViewById(R.id.listview);
        // Position 0 is the header, so "> 0" waits for a section row to be present.
        waitFor(() -> row(sections, "提案工作动态") > 0);
        // The first row containing "提案" is taken, so the intent's id is checked to confirm which
        // section opened.
        clickRow(sections, "提案");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("125", intent.getStringExtra("id"));

        ProposalListActivity a = start(ProposalListActivity.class, intent);
        ListView list = list(a);
        waitFor(() -> list.getAdapter().getCount() == 4); // the header + this year's three
        assertEquals(MyApplication.curYear + "年", text(a, R.id.btn_add));
        assertTrue(rowText(list, row(list, "养老")).contains("个人提案"));
        assertTrue(rowText(list, row(list, "课后服务")).contains("集体提案"));
        assertTrue(rowText(list, row(list, "交通微循环")).contains("联名提案 " + MyApplication.curYear + "-01-14"));

        ((EditText) a.findViewById(R.id.filter_edit)).setText("养老");
        // 2 = the header plus the single proposal whose title contains 养老.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(rowText(list, 1).contains("关于加强社区养老服务设施建设的提案"));
        ((EditText) a.findViewById(R.id.filter_edit)).setText("");
        // Clearing the filter must bring back all three rows plus the header.
        waitFor(() -> list.getAdapter().getCount() == 4);

        click(a.findViewById(R.id.btn_add));
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView years = find(picker.getWindow().getDecorView(), ListView.class, null);
        // getPosition gives -1 if the last-year label is missing from the picker.
        int last = ((ArrayAdapter<String>) years.getAdapter()).getPosition(MyApplication.before + "年");
        // Selection only needs the position, so no row view is passed.
        years.performItemClick(null, last, last);
        click(find(picker.getWindow().getDecorView(), TextView.class, "确定"));
        assertEquals(MyApplication.before + "年", text(a, R.id.btn_add));
        waitFor(() -> list.getAdapter().getCount() == 2 && rowText(list, 1).contains("垃圾分类"));
    }

    @Test
    public void detailShowsTheProposalsFieldsAndContent() throws Exception {
        ProposalListActivity list = proposals();
        View row = list(list).getAdapter().getView(row(list(list), "课后服务"), null, list(list));
        click(row.findViewById(R.id.ckxq));
        Intent intent = shadowOf(list).getNextStartedActivity();
        // 2 matches the "集体提案" origin shown in the detail.
        assertEquals(2, intent.getIntExtra("proposalOrigin", 0));

        ProposalDetailActivity a = start(ProposalDetailActivity.class, intent);
        waitFor(() -> a.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
        assertEquals("关于推进中小学课后服务提质的提案", text(a, R.id.proposal_title));
        assertEquals("第0002号", text(a, R.id.advice_number));
        assertEquals("第十五届委员会第三次会议", text(a, R.id.term_name));
        assertEquals("集体提案", text(a, R.id.proposal_origin));
        assertEquals("执笔单位：", text(a, R.id.tar_flag));
        assertEquals("李晓梅", text(a, R.id.apply_user_name1));
        assertEquals("教育文化", text(a, R.id.proposal_type_name));
        assertEquals("区教育局", text(a, R.id.host_unit_type));
        assertEquals("区体育局", text(a, R.id.meeting_unit_type));
        assertEquals(MyApplication.curYear + "-01-13", text(a, R.id.apply_time));
        assertEquals("13800000002", text(a, R.id.phone));
        assertEquals("区第一人民医院", text(a, R.id.address));
        // The content arrives through loadDataWithBaseURL. The HTML is read from the last such
        // call.
        String html = shadowOf((WebView) a.findViewById(R.id.content)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("引入社会力量丰富课后服务内容"));
    }

    @Test
    public void flowRecordShowsTheWorkflowStepsFromTheFlowServer() throws Exception {
        ProposalListActivity list = proposals();
        View row = list(list).getAdapter().getView(row(list(list), "养老"), null, list(list));
        click(row.findViewById(R.id.lzjl));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("5001", intent.getStringExtra("id"));

        ProposalFlowListActivity a = start(ProposalFlowListActivity.class, intent);
        ListView steps = list(a);
        waitFor(() -> steps.getAdapter().getCount() == 4); // the header + three steps
        assertEquals("流转记录", text(a, R.id.title));
        // Labels are dropped so the step's four values can be compared in order.
        assertEquals("委员提交 王建国 政协委员 " + MyApplication.curYear + "-01-12", valuesOf(rowText(steps, 1)));
        assertTrue(rowText(steps, 2).contains("提案审查"));
        assertTrue(rowText(steps, 3).contains("交办承办单位"));
        assertTrue(rowText(steps, 3).contains("区政协办公室"));
    }

    /** A step row reads "办理环节：X 办理人：Y 办理部门：Z 办理时间：D": its values only. */
    private static String valuesOf(String row) {
        // Strips every label: a run of characters without a space or full-width colon, followed by
        // "：". "办理环节：委员提交 办理人：王建国" becomes "委员提交 王建国". A value that itself contains "：" loses the
        // part before it, back to the previous space.
        return row.replaceAll("[^ ：]+：", "").replaceAll(" +", " ").trim();
    }

    @Test
    public void staffLvZhiTabOpensSubgroupsAndMembersWhoseScoreComesBackIntoTheRow() throws Exception {
        login(STAFF, 1);
        MainActivity main = mainOnTab("履职");
        TabLayout years = (TabLayout) main.getSupportFragmentManager().findFragmentByTag("履职").getView().findViewById(R.id.tablayout);
        assertEquals(MyApplication.curYear + "年", years.getTabAt(0).getText().toString());
        assertEquals(MyApplication.before + "年", years.getTabAt(1).getText().toString());
        ListView groups = lvZhiPage(main, 0);

        clickRow(groups, "委员小组");
        AllXiaoZuActivity1 sub = start(AllXiaoZuActivity1.class, shadowOf(main).getNextStartedActivity());
        settle();
        assertEquals("委员小组", text(sub, R.id.title));
        assertTrue(screenText(sub).contains("第一组\n"));
        assertTrue(screenText(sub).contains("第二组"));

        clickRow(groups, "全体委员");
        // This screen is started for a result, so it is read from the for-result queue and not
        // from getNextStartedActivity.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MyApplication.curYear, forResult.intent.getStringExtra("year"));
        ContactActivity2 people = start(ContactActivity2.class, forResult.intent);
        ListView rows = (ListView) people.findViewById(R.id.lianXiRenList);
        waitFor(() -> rowText(rows, 0).contains("王建国"));
        assertTrue(rowText(rows, 0).contains("14分"));
        assertTrue(rowText(rows, 1).contains("李晓梅") && rowText(rows, 1).contains("4分"));
        assertTrue(rowText(rows, 2).contains("陈志强") && rowText(rows, 2).contains("0分"));
        // Rows and the count footer are laid out before the screen text is read. The tall
        // qualifier keeps all of them in view.
        settle();
        assertTrue(screenText(people).contains("共计3人"));

        // the member earns 5 more points, seen when their score list opens
        JsonObject more = point("1", 5);
        // Added before the member's row is clicked, so the score list loads with it and the total
        // becomes 14 + 5 = 19.
        server.table("points").add(more);
        try {
            clickRow(rows, "王建国");
            ShadowActivity.IntentForResult toScores = shadowOf(people).getNextStartedActivityForResult();
            AllScoreActivity scores = start(AllScoreActivity.class, toScores.intent);
            waitFor(() -> text(scores, R.id.tv_total).contains("总分：19 分"));
            assertTrue(text(scores, R.id.tv_name).contains("王建国"));
            settle();
            assertTrue(screenText(scores).contains("提出意见建议"));
            click(scores.findViewById(R.id.back));
            assertTrue(scores.isFinishing());
            // The two activities were built separately, so the result is handed back by hand. Only
            // after this should the member's row read 19分: the seeded 14 plus the 5 added above.
            shadowOf(people).receiveResult(toScores.intent, Activity.RESULT_OK, shadowOf(scores).getResultIntent());
            // getChildAt needs laid-out rows. Position 0 is the first visible child here.
            assertEquals("19分", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_score)).getText().toString());
        } finally {
            // Removed even when an assertion fails, so the points table goes back to its seeded
            // rows.
            server.table("points").remove(more);
        }
    }

    @Test
    public void searchFromTheLvZhiTabFindsAPersonAndOpensTheirScores() throws Exception {
        login(STAFF, 1);
        MainActivity main = mainOnTab("履职");
        click(main.getSupportFragmentManager().findFragmentByTag("履职").getView().findViewById(R.id.tv_search));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("lvzhi", intent.getStringExtra("type"));

        SearchActivity a = start(SearchActivity.class, intent);
        ((EditText) a.findViewById(R.id.filter_edit)).setText("李晓");
        ListView list = (ListView) a.findViewById(R.id.lianXiRenList);
        // 2 = the single person matching "李晓" plus the count footer.
        waitFor(() -> list.getAdapter().getCount() == 2); // one person and the count footer
        assertTrue(rowText(list, 0).contains("李晓梅"));
        assertTrue(rowText(list, 0).contains("政协委员"));
        clickRow(list, "李晓梅");
        Intent toScores = shadowOf(a).getNextStartedActivity();
        // The user passed on must be the one found, id "2".
        assertEquals("2", ((UserInfo) toScores.getSerializableExtra("user")).getId());
        AllScoreActivity scores = start(AllScoreActivity.class, toScores);
        waitFor(() -> text(scores, R.id.tv_total).contains("总分：4 分"));
        assertTrue(text(scores, R.id.tv_name).contains("李晓梅"));
    }

    // ---- rules and error paths ----

    @Test
    public void staffRowOpensTheOfficeListInsteadOfPostingToNull() throws Exception {
        login(STAFF, 1);
        MainActivity main = mainOnTab("履职");
        clickRow(lvZhiPage(main, 0), "政协机关人员");
        AllZhuanActivity a = start(AllZhuanActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> zhuanRows(a).contains("张秀兰"));
        String rows = zhuanRows(a);
        // The exact string fixes both the order and the section header of each person.
        assertEquals("[秘书科] 张秀兰 1分\n[综合科] 赵明 0分\n[综合科] 孙丽华 0分", rows);
        assertEquals(MyApplication.curYear + "年", text(a, R.id.time));
    }

    @Test
    public void directorRowListsEachCommitteeWithItsDirectorsScores() throws Exception {
        login(STAFF, 1);
        MainActivity main = mainOnTab("履职");
        clickRow(lvZhiPage(main, 1), "专委会副主任");
        AllZhuanActivity a = start(AllZhuanActivity.class, shadowOf(main).getNextStartedActivity());
        waitFor(() -> zhuanRows(a).contains("陈志强"));
        // last year's score; a committee without a vice-director shows 无
        assertEquals("[社会和法制委员会] 陈志强 第0201号 2分\n[教科卫体委员会] 无", zhuanRows(a));
        assertEquals(MyApplication.before + "年", text(a, R.id.time));
    }

    @Test
    public void lastYearPageSendsLastYearAndSkipsTheHiddenGroups() throws Exception {
        login(STAFF, 1);
        MainActivity main = mainOnTab("履职");
        ListView groups = lvZhiPage(main, 1);
        // Of the groups, only the one with id "6" is left out. The loop below checks by id, not by
        // name.
        assertEquals(5, groups.getAdapter().getCount()); // group 6 (the address book's 政协机关人员) is left out
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            assertFalse("6".equals(((ContactFenZu) groups.getAdapter().getItem(i)).getContacts().getId()));
        }
        clickRow(groups, "全体委员");
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The last-year page must send its own year, not this year.
        assertEquals(MyApplication.before, intent.getStringExtra("year"));
        ContactActivity2 people = start(ContactActivity2.class, intent);
        ListView rows = (ListView) people.findViewById(R.id.lianXiRenList);
        waitFor(() -> rowText(rows, 0).contains("王建国"));
        assertTrue(rowText(rows, 0).contains("9分"));
        assertTrue(rowText(rows, 1).contains("5分"));
        assertTrue(rowText(rows, 2).contains("2分"));
    }

    @Test
    public void aTitleWithNoMatchShowsTheEmptyViewAndAMissingProposalShowsNoDetail() throws Exception {
        ProposalListActivity list = proposals();
        ((EditText) list.findViewById(R.id.filter_edit)).setText("不存在的标题");
        // The list's refresh layout is hidden when the filter matches nothing, and the empty view
        // shows instead.
        waitFor(() -> list.findViewById(R.id.refreshLayout).getVisibility() == View.GONE);
        assertTrue(screenText(list).contains("暂无数据"));

        ProposalDetailActivity a = start(ProposalDetailActivity.class,
                new Intent(app(), ProposalDetailActivity.class).putExtra("id", "999"));
        waitFor(() -> screenText(a).contains("暂无数据"));
        assertEquals(View.GONE, a.findViewById(R.id.content_layout).getVisibility());
    }
}
