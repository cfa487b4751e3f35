/*
 * Drives the address-book screens end to end against the stub server. Each test logs in, builds a
 * screen with Robolectric, taps rows, and then builds the next screen from the Intent it started,
 * using build(next(...)). Results that Android would deliver are handed back by hand with
 * receiveResult, and the server's chatgroups table is read directly to check what was stored.
 * Answers arrive on OkHttp's threads, so every UI step is followed by an idle of the main looper,
 * and waitFor polls until the wanted rows or text appear. The tall screen qualifier lets more list
 * rows get laid out as real children.
 */
package com.dorrolor.hokai.jiadingapplication;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.activitys.AllGroupActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.AllXiaoZuActivity1;
import com.dorrolor.hokai.jiadingapplication.activitys.ContactActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ContactActivity1;
import com.dorrolor.hokai.jiadingapplication.activitys.CreateGroupActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.CreateGroupSelectFenZuActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.EditGroupInfoActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SearchActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.UserInfo2Activity;
import com.dorrolor.hokai.jiadingapplication.activitys.WorkActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.NoticeTagAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.GroupBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 3: the 通讯录 tabs, people search and the discussion groups. */
@Config(qualifiers = "w360dp-h1200dp")
public class ContactsTest extends AppTestBase {

    // ---- helpers ----

    /** Logs in and opens the role's 通讯录 tab. */
    private MainActivity tab(String mobile, int role) throws Exception {
        // The session is stored before the activity is built, so MainActivity starts as that user.
        // The role also goes in under the curRose extra, and the tabs differ by role.
        login(mobile, role);
        MainActivity m = Robolectric.buildActivity(MainActivity.class, new Intent(app(), MainActivity.class)
                .putExtra(app().getString(R.string.curRose), role)).setup().get();
        selectTab(m, "通讯录");
        // selectTab already idles once. This second pass runs whatever the newly shown fragment
        // posted while it started.
        idle();
        return m;
    }

    /**
     * Finds the fragment by its tag. The tab fragments are tagged with their titles, which is the
     * same lookup selectTab relies on.
     */
    private static View tabView(MainActivity m) {
        return m.getSupportFragmentManager().findFragmentByTag("通讯录").getView();
    }

    /**
     * Only the staff tab has this sticky-header list under R.id.list. The member tab's list is the
     * plain ListView lianXiRenList.
     */
    private static StickyListHeadersListView staffList(MainActivity m) {
        return (StickyListHeadersListView) tabView(m).findViewById(R.id.list);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Loads the class named in the Intent's component, so any screen a tap started can be built
     * without naming its class here. The unchecked cast means the caller's T must match that
     * class, or the assignment throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T build(Intent intent) throws Exception {
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Pops one entry from the activity's queue of started Intents. A second call for the same
     * start finds nothing and fails with "nothing started".
     */
    private static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** The name of each row: a person, a contact group or a discussion group. */
    private static List<String> names(Adapter a) {
        // A null adapter yields an empty list. Each index equals the adapter position, headers
        // included, so indexOf on the result gives a position tapRow can use. Unknown row types
        // fall back to String.valueOf, so a null item appears as "null".
        List<String> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            if (o instanceof ContactFenZu) out.add(((ContactFenZu) o).getContacts().getName());
            else if (o instanceof ContactBean) out.add(((ContactBean) o).getName());
            else if (o instanceof GroupBean) out.add(((GroupBean) o).getName());
            else if (o instanceof UserInfo) out.add(((UserInfo) o).getName());
            else out.add(String.valueOf(o));
        }
        return out;
    }

    /** Taps the row at the list position (header views included) as a finger would. */
    private static void tapRow(ListView list, int position) {
        idle();
        // Turns the adapter position into a child index, for example position 5 with first visible
        // 2 gives child 3. If that row isn't laid out, getChildAt returns null, and a fresh view
        // is built from the adapter so that performItemClick still receives a view.
        View v = list.getChildAt(position - list.getFirstVisiblePosition());
        if (v == null) v = list.getAdapter().getView(position, null, list);
        list.performItemClick(v, position, list.getAdapter().getItemId(position));
        idle();
    }

    private static void tapRow(ListView list, String name) {
        // Looks the name up in the same adapter that tapRow clicks, so the index already counts
        // any header rows.
        int i = names(list.getAdapter()).indexOf(name);
        assertTrue(name + " not listed", i >= 0);
        tapRow(list, i);
    }

    private static void tapRow(StickyListHeadersListView list, String name) {
        // The sticky-header list wraps a plain ListView. Names and positions are both taken from
        // that wrapped list, so they line up.
        tapRow(list.getWrappedList(), name);
    }

    private static ListView pickList(Activity a) {
        // The picker screens share R.id.list as a sticky-header list, so this helper serves the
        // group-member, add and remove screens alike.
        return ((StickyListHeadersListView) a.findViewById(R.id.list)).getWrappedList();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
        // Idles after setText so that work posted by the text watchers, such as filtering or a
        // search request, runs before the caller looks at the screen.
        idle();
    }

    /** A discussion group's members as the staff tab opens them (ContactActivity1 type 106). */
    private static Intent groupMembers(String id, String name) {
        // Every key is read from string resources, as the app reads them, so a renamed resource
        // can't drift from what ContactActivity1 expects.
        Bundle b = new Bundle();
        b.putString(app().getString(R.string.groupName), name);
        b.putString(app().getString(R.string.groupId), id);
        b.putString(app().getString(R.string.beforeTitle), "通讯录");
        b.putString(app().getString(R.string.title), name);
        b.putInt(app().getString(R.string.type), 106);
        return new Intent(app(), ContactActivity1.class).putExtras(b);
    }

    /** The member picker as EditGroupInfoActivity opens it: type 102 add, 103 remove. */
    private static Intent memberPicker(int type, String groupId) {
        // The title reads 添加成员 only for type 102. Any other type gets 删除成员.
        return new Intent(app(), ContactActivity1.class).putExtra(app().getString(R.string.type), type)
                .putExtra(app().getString(R.string.beforeTitle), "取消")
                .putExtra(app().getString(R.string.title), type == 102 ? "添加成员" : "删除成员")
                .putExtra(app().getString(R.string.groupId), groupId);
    }

    /**
     * Reads the stored group straight from the server's table. The order is kept as stored, and
     * the add and remove tests assert on that order.
     */
    private static List<String> members(String groupId) {
        List<String> out = new ArrayList<>();
        // The group must exist. If find returns null, this line throws instead of returning an
        // empty list.
        for (JsonElement e : server.find("chatgroups", groupId).getAsJsonArray("members")) out.add(e.getAsString());
        return out;
    }

    private static JsonObject chatGroupNamed(String name) {
        // A linear scan that returns the first group with that exact name, or null when none has
        // it.
        for (JsonElement e : server.table("chatgroups")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- job 1: the member address book ----

    @Test
    public void memberAddressBookOpensSubgroupsDirectorsAndGroupMembers() throws Exception {
        MainActivity m = tab(MEMBER, 0);
        ListView list = (ListView) tabView(m).findViewById(R.id.lianXiRenList);
        // The member tab is ready once its list holds exactly five contact groups.
        waitFor(() -> list.getAdapter().getCount() == 5);
        assertTrue(screenText(m).contains("专委会副主任"));

        // a group with children: AllXiaoZuActivity1 lists them, a child opens its people to browse
        tapRow(list, "委员小组");
        // 委员小组 has children, so tapping it opens the subgroup list rather than a people list.
        AllXiaoZuActivity1 sub = build(next(m, AllXiaoZuActivity1.class));
        assertEquals("委员小组", text(sub, R.id.title));
        tapRow((ListView) sub.findViewById(R.id.list), "第二组");
        Intent members = next(sub, ContactActivity1.class);
        // A subgroup's people screen is started with type 100, the same type the staff tab uses
        // for a contact group.
        assertEquals(100, members.getIntExtra(app().getString(R.string.type), -1));
        ContactActivity1 second = build(members);
        // 共计N人 is the screen's total line. It is used throughout as the sign that the people list
        // has loaded.
        waitFor(() -> screenText(second).contains("共计1人"));
        assertTrue(screenText(second).contains("陈志强"));

        // 专委会主任: the directors under their committees
        tapRow(list, "专委会主任");
        // 专委会主任 is the one row that opens WorkActivity, which lists directors grouped under their
        // committee names.
        WorkActivity work = build(next(m, WorkActivity.class));
        waitFor(() -> screenText(work).contains("社会和法制委员会"));
        assertTrue(screenText(work).contains("王建国"));
        assertTrue(screenText(work).contains("教科卫体委员会"));

        // any other group: its people with points, filtered by pinyin in the search box
        tapRow(list, "全体委员");
        ContactActivity people = build(next(m, ContactActivity.class));
        waitFor(() -> screenText(people).contains("共计3人"));
        assertTrue(screenText(people).contains("0分"));
        // The filter works on the rows already loaded. It is checked straight after type() with no
        // waitFor, and the typed initials narrow the three people to one.
        type(people, R.id.filter_edit, "lxm");
        assertTrue(screenText(people).contains("共计1人"));
        tapRow((ListView) people.findViewById(R.id.lianXiRenList), 0);
        // The first row after filtering is expected to open the profile of the person with id "2".
        assertEquals("2", next(people, UserInfo2Activity.class).getStringExtra(app().getString(R.string.id)));
    }

    // ---- job 2: search people ----

    @Test
    public void searchBarFindsPeopleOnEachKeystrokeAndOpensAProfile() throws Exception {
        MainActivity m = tab(MEMBER, 0);
        // The tab's search bar doesn't search in place. It starts SearchActivity.
        click(tabView(m).findViewById(R.id.tv_search));
        SearchActivity s = build(next(m, SearchActivity.class));
        type(s, R.id.filter_edit, "张");
        // Each edit sends a request, so the test waits for the server's answer to be shown.
        waitFor(() -> screenText(s).contains("张秀兰"));
        assertTrue(screenText(s).contains("机关人员"));
        type(s, R.id.filter_edit, "王");
        waitFor(() -> screenText(s).contains("政协委员"));
        // The second keystroke replaces the earlier results rather than adding to them, so the
        // first person is gone and the total is 1.
        assertFalse(screenText(s).contains("张秀兰"));
        assertTrue(screenText(s).contains("共计1人"));
        tapRow((ListView) s.findViewById(R.id.lianXiRenList), 0);
        assertEquals("1", next(s, UserInfo2Activity.class).getStringExtra(app().getString(R.string.id)));
    }

    // ---- job 3: the staff address book ----

    @Test
    public void staffAddressBookShowsGroupsDiscussionGroupsAndAnAToZSection() throws Exception {
        MainActivity m = tab(STAFF, 1);
        StickyListHeadersListView list = staffList(m);
        // mend: the discussion-group rows load with the contact groups
        waitFor(() -> names(list.getAdapter()).contains("+创建新讨论群组"));
        List<String> rows = names(list.getAdapter());
        assertTrue(rows.containsAll(java.util.Arrays.asList("委员小组", "政协机关人员", "所有代表小组讨论群", "界别活动协调群")));
        // A single representative group isn't a top-level row. It appears only under the aggregate
        // 所有代表小组讨论群 row.
        assertFalse(rows.contains("第一组代表小组"));
        assertTrue(screenText(m).contains("自定义讨论群组"));

        tapRow(list, "政协机关人员");
        Intent i = next(m, ContactActivity1.class);
        assertEquals(100, i.getIntExtra(app().getString(R.string.type), -1));
        ContactActivity1 staff = build(i);
        waitFor(() -> screenText(staff).contains("共计3人"));
        assertNotNull(staff.findViewById(R.id.sidebar));
        // Splits the screen text into lines so that the letter headers match as whole lines and
        // not as letters inside names.
        assertTrue("A-Z headers", java.util.Arrays.asList(screenText(staff).split("\n")).containsAll(java.util.Arrays.asList("S", "Z")));
        // Position 1 of the wrapped list is expected to be the person with id "6".
        tapRow(pickList(staff), 1);
        assertEquals("6", next(staff, UserInfo2Activity.class).getStringExtra(app().getString(R.string.id)));
    }

    // ---- job 4: all representative discussion groups ----

    @Test
    public void allRepresentativeGroupsOpenTheirMembers() throws Exception {
        MainActivity m = tab(STAFF, 1);
        StickyListHeadersListView list = staffList(m);
        waitFor(() -> names(list.getAdapter()).contains("所有代表小组讨论群"));
        tapRow(list, "所有代表小组讨论群");
        AllGroupActivity all = build(next(m, AllGroupActivity.class));
        ListView groups = (ListView) all.findViewById(R.id.list);
        // Both representative groups are listed, in exactly the order the server returns them.
        assertEquals(java.util.Arrays.asList("第二组代表小组", "第一组代表小组"), names(groups.getAdapter()));
        tapRow(groups, "第二组代表小组");
        Intent i = next(all, ContactActivity1.class);
        // Opening a discussion group uses type 106. With that type the right-hand button reads 编辑,
        // as checked below.
        assertEquals(106, i.getIntExtra(app().getString(R.string.type), -1));
        ContactActivity1 members = build(i);
        waitFor(() -> screenText(members).contains("共计2人"));
        assertTrue(screenText(members).contains("陈志强"));
        assertEquals("编辑", text(members, R.id.submitTitle));
    }

    // ---- job 5: create a discussion group ----

    @Test
    public void createGroupPicksPeoplePerGroupAndTheTabShowsTheNewGroup() throws Exception {
        MainActivity m = tab(STAFF, 1);
        StickyListHeadersListView list = staffList(m);
        waitFor(() -> names(list.getAdapter()).contains("+创建新讨论群组"));
        tapRow(list, "+创建新讨论群组");
        Intent createIntent = next(m, CreateGroupActivity.class);
        CreateGroupActivity create = build(createIntent);
        // A non-blank name is needed before the submit button will move on to choosing people.
        type(create, R.id.group_name, "调研课题组");
        click(create.findViewById(R.id.submitTitle));
        Intent pickIntent = next(create, CreateGroupSelectFenZuActivity.class);
        CreateGroupSelectFenZuActivity pick = build(pickIntent);
        ListView groups = (ListView) pick.findViewById(R.id.listview);
        waitFor(() -> names(groups.getAdapter()).contains("第二组"));
        // Only leaf groups are offered for picking. The parent 委员小组 doesn't appear, but its child
        // 第二组 does.
        assertFalse(names(groups.getAdapter()).contains("委员小组"));

        tapRow(groups, "第二组");
        ContactActivity1 people = build(next(pick, ContactActivity1.class));
        waitFor(() -> screenText(people).contains("共计1人"));
        // Picks the row at position 1 in the people screen, which is expected to be the person
        // with id "3".
        tapRow(pickList(people), 1);
        // mend: going back keeps the picks in the create screen's map (it crashed on the notice map)
        click(people.findViewById(R.id.back));
        assertTrue(people.isFinishing());
        // values is a static map keyed by contact group id, here "22". Because it is static it
        // outlives the screens and stays set for later tests in the same run.
        assertEquals(java.util.Collections.singletonList("3"), CreateGroupSelectFenZuActivity.values.get("22"));
        // mend: the group rows count this screen's picks
        int row = names(groups.getAdapter()).indexOf("第二组");
        View v = groups.getAdapter().getView(row, null, groups);
        // The row text combines the picked count with the group's size; for 第二组, one pick out of
        // one person gives 已选1人1人.
        assertEquals("已选1人1人", ((TextView) v.findViewById(R.id.count)).getText().toString());

        click(pick.findViewById(R.id.submitTitle));
        assertTrue(pick.isFinishing());
        // The picker's result Intent carries the chosen ids back to the create screen, which then
        // saves the group.
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        waitFor(create::isFinishing);
        JsonObject saved = chatGroupNamed("调研课题组");
        assertNotNull(saved);
        // Besides the picked "3", the stored member list also holds "4", which no row tap added.
        assertEquals("[\"3\",\"4\"]", saved.get("members").toString());

        // Passing the create screen's result to MainActivity is what makes the tab add the new
        // group row.
        shadowOf(m).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        idle();
        assertTrue(names(list.getAdapter()).contains("调研课题组"));
    }

    // ---- job 6: rename a group ----

    @Test
    public void renameGroupShowsTheNewNameInTheTitle() throws Exception {
        login(STAFF, 1);
        // Opens group "1" directly at its member screen, the way the staff tab would, without
        // going through MainActivity.
        ContactActivity1 members = build(groupMembers("1", "文史资料工作群"));
        waitFor(() -> screenText(members).contains("共计3人"));
        click(members.findViewById(R.id.submitTitle));
        Intent editIntent = next(members, EditGroupInfoActivity.class);
        EditGroupInfoActivity edit = build(editIntent);
        click(edit.findViewById(R.id.updateNameBtn));
        Intent renameIntent = next(edit, CreateGroupActivity.class);
        CreateGroupActivity rename = build(renameIntent);
        // The rename screen is CreateGroupActivity prefilled with the current name.
        assertEquals("文史资料工作群", text(rename, R.id.group_name));
        type(rename, R.id.group_name, "文史研究群");
        click(rename.findViewById(R.id.submitTitle));
        waitFor(rename::isFinishing);
        assertEquals("文史研究群", server.find("chatgroups", "1").get("name").getAsString());

        // The new name travels back up two steps. Rename hands it to edit, and when edit is closed
        // with back, its result goes on to the member screen, which retitles itself.
        shadowOf(edit).receiveResult(renameIntent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        click(edit.findViewById(R.id.back));
        assertTrue(edit.isFinishing());
        shadowOf(members).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        idle();
        assertEquals("文史研究群", text(members, R.id.title));
    }

    // ---- job 7: add and remove members ----

    @Test
    public void addMembersWithPresentOnesLockedThenRemoveOne() throws Exception {
        login(STAFF, 1);
        ContactActivity1 add = build(memberPicker(102, "2"));
        // The add picker lists all six people, including those already in group "2".
        waitFor(() -> screenText(add).contains("共计6人"));
        ListView rows = pickList(add);
        // mend: the present members (王建国, 李晓梅, 张秀兰) show checked and cannot change
        for (int i = 1; i <= 6; i++) {
            View row = rows.getChildAt(i - rows.getFirstVisiblePosition());
            // Names are padded with full-width spaces, so these are removed before comparing.
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString().replace("　", "");
            CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
            boolean present = name.equals("王建国") || name.equals("李晓梅") || name.equals("张秀兰");
            // A present member must be checked and disabled. Anyone else must be unchecked and
            // enabled.
            assertEquals(name, present, box.isChecked());
            assertEquals(name, !present, box.isEnabled());
        }
        tapRow(rows, names(rows.getAdapter()).indexOf("陈志强"));
        // After one pick out of six rows, the submit button's text shows the count, 1/6选择.
        assertEquals("1/6选择", text(add, R.id.submitTitle));
        click(add.findViewById(R.id.submitTitle));
        waitFor(add::isFinishing);
        assertEquals("添加群成员成功", lastToast());
        assertTrue(members("2").contains("3"));

        ContactActivity1 remove = build(memberPicker(103, "2"));
        // The remove picker lists only current members: the three who were present plus the one
        // just added.
        waitFor(() -> screenText(remove).contains("共计4人"));
        tapRow(pickList(remove), names(pickList(remove).getAdapter()).indexOf("李晓梅"));
        click(remove.findViewById(R.id.submitTitle));
        waitFor(remove::isFinishing);
        assertEquals("删除群成员成功", lastToast());
        // The member who was added last stays at the end, and removing one keeps the rest in their
        // order.
        assertEquals(java.util.Arrays.asList("1", "4", "3"), members("2"));
    }

    /** Picks people in the member picker that 编辑 opens with the given button, and submits. */
    private static void pickMembers(EditGroupInfoActivity edit, int button, String... people) throws Exception {
        // Opens either the add or the remove picker, depending on which button is passed.
        click(edit.findViewById(button));
        Intent i = next(edit, ContactActivity1.class);
        ContactActivity1 pick = build(i);
        // More than two rows means people have arrived, beyond any header or placeholder rows.
        waitFor(() -> pickList(pick).getAdapter().getCount() > 2);
        // Re-reads the adapter for every name, because each tap can rebind the list.
        for (String p : people) tapRow(pickList(pick), names(pickList(pick).getAdapter()).indexOf(p));
        click(pick.findViewById(R.id.submitTitle));
        waitFor(pick::isFinishing);
        // The picker's result is handed to the edit screen, which collects it for its own result
        // when it closes.
        shadowOf(edit).receiveResult(i, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
    }

    @Test
    public void theMemberScreenReloadsAfterAnAddAndAfterAnAddWithARemoval() throws Exception {
        login(STAFF, 1);
        // Works on a copy of group "1" under a new id. The server lives for the whole class, and
        // the rename test also uses group "1", so that group must stay as it is.
        JsonObject group = server.find("chatgroups", "1").deepCopy();
        String id = server.nextId("chatgroups");
        group.addProperty("id", id);
        server.table("chatgroups").add(group);
        ContactActivity1 members = build(groupMembers(id, "文史资料工作群"));
        waitFor(() -> screenText(members).contains("共计3人"));
        // mend: the members are reloaded from the server (the added ones crashed the headers,
        // and one visit that adds and removes handed back the removal only)
        String[] added = {"赵明", "陈志强"};
        // In the first pass the visit only adds someone. In the second pass one visit both adds
        // and removes someone before the edit screen is closed.
        for (int v = 0; v < 2; v++) {
            click(members.findViewById(R.id.submitTitle));
            Intent editIntent = next(members, EditGroupInfoActivity.class);
            EditGroupInfoActivity edit = build(editIntent);
            pickMembers(edit, R.id.addBtn, added[v]);
            if (v == 1) pickMembers(edit, R.id.subBtn, "李晓梅");
            click(edit.findViewById(R.id.back));
            shadowOf(members).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
            String name = added[v];
            // Waits for the added name in each pass, which shows the member screen reloaded its
            // list after the edit screen closed.
            waitFor(() -> names(pickList(members).getAdapter()).contains(name));
        }
        // Three members to start, plus two added, minus one removed, gives a total of 4.
        assertTrue(screenText(members).contains("共计4人"));
        List<String> shown = names(pickList(members).getAdapter());
        assertTrue(shown.containsAll(java.util.Arrays.asList("赵明", "王建国", "张秀兰")));
        assertFalse(shown.contains("李晓梅"));
        assertEquals(java.util.Arrays.asList("1", "4", "5", "3"), members(id));
    }

    // ---- job 8: dissolve a group ----

    @Test
    public void dissolveGroupRemovesItFromTheTab() throws Exception {
        MainActivity m = tab(STAFF, 1);
        StickyListHeadersListView list = staffList(m);
        waitFor(() -> names(list.getAdapter()).contains("委员联络工作群"));
        tapRow(list, "委员联络工作群");
        // Tapping a discussion group row opens its member screen with ContactActivity1.
        ContactActivity1 members = build(next(m, ContactActivity1.class));
        waitFor(() -> screenText(members).contains("共计3人"));
        click(members.findViewById(R.id.submitTitle));
        Intent editIntent = next(members, EditGroupInfoActivity.class);
        EditGroupInfoActivity edit = build(editIntent);
        click(edit.findViewById(R.id.deleteBtn));
        // Dissolving goes through a confirmation dialog. The request is sent only after its
        // positive button is pressed.
        confirmDialog();
        waitFor(edit::isFinishing);
        assertNull(server.find("chatgroups", "5"));

        // mend: the tab's update receiver reloads the groups
        shadowOf(members).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // When the member screen receives the edit screen's result, it finishes itself, because
        // its group no longer exists.
        assertTrue(members.isFinishing());
        // The tab drops the dissolved group from its list after a reload, without being told by
        // any activity result.
        waitFor(() -> !names(list.getAdapter()).contains("委员联络工作群"));
        assertTrue(names(list.getAdapter()).contains("+创建新讨论群组"));
    }

    // ---- rules and error paths ----

    @Test
    public void staffWithoutGroupsStillSeesTheCreateRow() throws Exception {
        // mend: an empty group list still gives the create and the aggregate rows
        MainActivity m = tab("13900000003", 1);
        // This third staff account has no discussion groups of its own.
        StickyListHeadersListView list = staffList(m);
        // Even with no groups, the create row and the aggregate row are still listed.
        waitFor(() -> names(list.getAdapter()).contains("+创建新讨论群组"));
        assertTrue(names(list.getAdapter()).contains("所有代表小组讨论群"));
    }

    @Test
    public void createGroupRefusesAnEmptyNameNoPicksAndATakenName() throws Exception {
        login(STAFF, 1);
        Bundle b = new Bundle();
        // Builds the create screen in create mode directly, without going through the tab.
        b.putInt(CreateGroupActivity.TYPE_KEY, CreateGroupActivity.TYPE_CREATE_GROUP);
        CreateGroupActivity create = build(new Intent(app(), CreateGroupActivity.class).putExtras(b));
        // A name made only of spaces counts as empty, and nothing is started.
        type(create, R.id.group_name, "  ");
        click(create.findViewById(R.id.submitTitle));
        assertEquals("名称不能为空", lastToast());
        assertNull(shadowOf(create).getNextStartedActivity());

        // Reuses the name of an existing group. The name isn't checked here; the duplicate is only
        // refused later, when the group is saved.
        type(create, R.id.group_name, "界别活动协调群");
        click(create.findViewById(R.id.submitTitle));
        Intent pickIntent = next(create, CreateGroupSelectFenZuActivity.class);
        CreateGroupSelectFenZuActivity pick = build(pickIntent);
        waitFor(() -> ((ListView) pick.findViewById(R.id.listview)).getAdapter().getCount() > 0);
        // Submitting the picker with nobody picked shows a toast and leaves the picker open.
        click(pick.findViewById(R.id.submitTitle));
        assertEquals("您尚未选择人员", lastToast());
        assertFalse(pick.isFinishing());

        int before = server.table("chatgroups").size();
        // Fakes the picker's answer with a comma-ended id list, "1,", so the test reaches the save
        // step without picking anyone in the UI.
        shadowOf(create).receiveResult(pickIntent, Activity.RESULT_OK,
                new Intent().putExtra(app().getString(R.string.ids), "1,"));
        waitFor(() -> "群组名称已存在".equals(lastToast()));
        // The refused save leaves the table the same size and keeps the create screen open.
        assertEquals(before, server.table("chatgroups").size());
        assertFalse(create.isFinishing());
    }

    @Test
    public void onlyTheCreatorDissolvesAndAddingNeedsANewPick() throws Exception {
        login(STAFF, 1);
        EditGroupInfoActivity edit = build(new Intent(app(), EditGroupInfoActivity.class)
                .putExtras(groupMembers("4", "界别活动协调群")));
        click(edit.findViewById(R.id.deleteBtn));
        confirmDialog();
        // The server refuses the dissolve request, so the group stays in the table and the screen
        // stays open.
        waitFor(() -> "只有群组创建者可以解散群组".equals(lastToast()));
        assertFalse(edit.isFinishing());
        assertNotNull(server.find("chatgroups", "4"));

        ContactActivity1 add = build(memberPicker(102, "4"));
        waitFor(() -> screenText(add).contains("共计6人"));
        // Submitting the add picker without a new pick is refused before any request, so the
        // stored members don't change.
        click(add.findViewById(R.id.submitTitle));
        assertEquals("请选择至少一位联系人", lastToast());
        assertEquals(java.util.Arrays.asList("1", "4", "5"), members("4"));
    }

    // Mend: a recycled group row shows its own group's check, not the previous row's.
    @Test
    public void aRecycledGroupRowShowsItsOwnCheck() {
        // Two beans are made from JSON so that the adapter can be used on its own, without a
        // screen or the server.
        List<ContactBean> groups = new Gson().fromJson("[{\"name\":\"第一组\",\"parentId\":\"1\",\"amount\":\"3\"},"
                + "{\"name\":\"第二组\",\"parentId\":\"1\",\"amount\":\"2\"}]", new TypeToken<List<ContactBean>>() { }.getType());
        NoticeTagAdapter adapter = new NoticeTagAdapter(groups, app());
        ListView parent = new ListView(app());
        View row = adapter.getView(0, null, parent);
        CheckBox box = (CheckBox) row.findViewById(R.id.checkbox);
        // Tapping the checkbox stores the check on the bean for group 0.
        click(box);
        assertTrue(groups.get(0).isCheck());
        // Binding the same row view to position 1 mimics a recycled row. The box must take group
        // 1's unchecked state while group 0's bean keeps its check.
        adapter.getView(1, row, parent);
        assertFalse(box.isChecked());
        assertTrue(groups.get(0).isCheck());
        // Binding back to position 0 shows the check again, read from the bean rather than left
        // over in the view.
        adapter.getView(0, row, parent);
        assertTrue(box.isChecked());
    }
}
