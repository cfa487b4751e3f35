/*
 * Drives the login screen, the gesture lock and the main screen through Robolectric against the
 * stub server that AppTestBase starts, then checks what the screens show and what the server and
 * the stored session hold afterwards. Most tests seed a session with login(), which posts to the
 * server and saves the user the way the login screen does. They then build a screen and let
 * waitFor idle the main looper until the server's answers land. Server user records are changed in
 * place through server.find before a screen starts, so the screen sees a gesture password or its
 * absence. Patterns are drawn by draw as real touch sequences on the lock's 3×3 grid.
 */
package com.dorrolor.hokai.jiadingapplication;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.activitys.GestureLockActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.Login1Activity;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.UserAgreementActivity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.syd.oden.gesturelock.view.GestureLockViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Build-and-start issue: login by role, resume, gesture lock, agreement, the main screen. */
public class LoginAndLockTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so a saved session's redirect
     * begins at once.
     */
    private Login1Activity loginScreen() {
        return Robolectric.buildActivity(Login1Activity.class).setup().get();
    }

    /**
     * Selects the role tab, fills that tab's form and taps login. Index 0 is the member tab and
     * index 1 the staff tab, so the same mobile can be tried under either role.
     */
    private void typeAndLogin(Login1Activity a, int tab, String mobile, String pwd) {
        ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(tab).select();
        TabLayout.Tab t = ((TabLayout) a.findViewById(R.id.tablayout)).getTabAt(tab);
        // Relies on the fragment list order matching the tab order, so getFragments().get(tab) is
        // the form of the selected tab.
        android.view.View form = a.getSupportFragmentManager().getFragments().get(tab).getView();
        ((EditText) form.findViewById(R.id.et_phone)).setText(mobile);
        ((EditText) form.findViewById(R.id.et_pwd)).setText(pwd);
        // click idles the main looper, so checks made on the screen itself, such as empty fields
        // or the unticked agreement, have already shown their toast when this returns.
        click(form.findViewById(R.id.btn_login));
    }

    @Test
    public void memberLogsInOnTheMemberTabAndReachesTheMainScreen() throws Exception {
        // A fresh login screen with no saved session stays open and shows both role tabs.
        Login1Activity a = loginScreen();
        assertTrue(screenText(a).contains("政协委员"));
        assertTrue(screenText(a).contains("机关人员"));
        typeAndLogin(a, 0, MEMBER, PASSWORD);
        // A successful login either starts the next screen or finishes this one. The wait ends on
        // whichever comes first, and then asserts that the screen finished.
        waitFor(() -> shadowOf(a).getNextStartedActivity() != null || a.isFinishing());
        assertTrue(a.isFinishing());
        UserInfo user = AppHelper.getUserInfo(a);
        assertNotNull(user.getAccessToken());
        assertTrue(AppHelper.isLoginIn(a));
        // Role 0 is stored for a login made on the member tab.
        assertEquals(0, AppHelper.getCurRosr(a));
    }

    @Test
    public void loginIsRefusedOnTheScreenOrByTheServer() throws Exception {
        Login1Activity a = loginScreen();
        // The three checks on the screen run in the order empty mobile, empty password, agreement
        // unticked. Each is refused before any request is sent, so lastToast can be read with no
        // wait.
        typeAndLogin(a, 0, "", PASSWORD);
        assertEquals("手机号码不能为空", lastToast());
        typeAndLogin(a, 0, MEMBER, "");
        assertEquals("密码不能为空", lastToast());
        ((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(false);
        typeAndLogin(a, 0, MEMBER, PASSWORD);
        assertEquals("请阅读并同意用户使用协议", lastToast());
        ((CheckBox) a.findViewById(R.id.checkBox1)).setChecked(true);

        // A wrong password and a staff number on the member tab both reach the server and come
        // back as toasts. Neither one saves a login state or starts a screen.
        typeAndLogin(a, 0, MEMBER, "wrong");
        waitFor(() -> "密码错误".equals(lastToast()));
        // the staff user on the member tab: the server's message
        typeAndLogin(a, 0, STAFF, PASSWORD);
        waitFor(() -> lastToast().startsWith("该账号不是"));
        assertFalse(AppHelper.isLoginIn(a));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void savedSessionResumesWithTheStoredRoleOrThroughTheGestureLock() throws Exception {
        // With a saved staff session and no gesture password on the server, the login screen
        // finishes itself and opens MainActivity with the stored role 1 in the curRose extra.
        login(STAFF, 1);
        Login1Activity a = loginScreen();
        waitFor(() -> a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra(a.getString(R.string.curRose), -1));

        // Once the server's user record holds a pattern, the same resume goes through
        // GestureLockActivity instead.
        server.find("users", AppHelper.getUserId(a)).addProperty("gesturePassword", "0124");
        Login1Activity b = loginScreen();
        waitFor(() -> b.isFinishing());
        assertEquals(GestureLockActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());

        // the server out of reach: the login form shows instead of a blank screen
        OkHttpHelper.BASE_URL = "http://127.0.0.1:1/app/api/";
        // Port 1 on loopback takes no connections. The resume check therefore fails, and the
        // screen must fall back to showing its own form rather than finishing.
        Login1Activity c = loginScreen();
        waitFor(() -> c.findViewById(R.id.tablayout) != null);
        assertFalse(c.isFinishing());
    }

    /**
     * Turns cell numbers 0–8 into touch points on a 3×3 grid, taking the column as cell % 3 and
     * the row as cell / 3. The grid is assumed to be a square of the smaller padded side, centred
     * in the view. For a 600×800 view with no padding, side is 600, left 0 and top 100. Cell 5 is
     * then column 2, row 1, which gives x = 0 + 2.5·200 = 500 and y = 100 + 1.5·200 = 400.
     */
    private static void draw(GestureLockViewGroup v, int... cells) {
        float side = Math.min(v.getWidth() - v.getPaddingLeft() - v.getPaddingRight(), v.getHeight() - v.getPaddingTop() - v.getPaddingBottom());
        float left = v.getPaddingLeft() + (v.getWidth() - v.getPaddingLeft() - v.getPaddingRight() - side) / 2;
        float top = v.getPaddingTop() + (v.getHeight() - v.getPaddingTop() - v.getPaddingBottom() - side) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = left + (cells[i] % 3 + 0.5f) * side / 3, y = top + (cells[i] / 3 + 0.5f) * side / 3;
            // The first cell starts the gesture and later cells extend it. An ACTION_UP on the
            // last cell ends the pattern, which is what makes the lock judge it.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
            if (i == cells.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Lets the lock's status text and any screen start caused by the finished pattern take
        // effect before the caller checks them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private GestureLockActivity lockWithSavedPattern() throws Exception {
        login(MEMBER, 0);
        server.find("users", AppHelper.getUserId(app())).addProperty("gesturePassword", "0124");
        // The pattern is written both to the server record and to the local gesture_lock
        // preferences, so the lock screen can find it whichever of the two it reads.
        app().getSharedPreferences("gesture_lock", Context.MODE_PRIVATE).edit().putString("password", "0124").commit();
        GestureLockActivity a = Robolectric.buildActivity(GestureLockActivity.class,
                new Intent(app(), GestureLockActivity.class).putExtra(app().getString(R.string.curRose), 0)).setup().get();
        // A condition that is always true makes waitFor idle the main looper once, which runs any
        // work the screen posted during setup.
        waitFor(() -> true);
        return a;
    }

    @Test
    public void theRightPatternUnlocksAndWrongOnesLeadToTheCountdown() throws Exception {
        GestureLockActivity a = lockWithSavedPattern();
        GestureLockViewGroup lock = (GestureLockViewGroup) a.findViewById(R.id.gesturelock);
        // Cells 0,1,2,5 differ from the saved 0124 in the last cell. Three wrong tries switch the
        // status to the too-many-errors countdown.
        draw(lock, 0, 1, 2, 5);
        assertEquals("手势密码错误", text(a, R.id.tv_status));
        draw(lock, 0, 1, 2, 5);
        draw(lock, 0, 1, 2, 5);
        assertTrue(text(a, R.id.tv_status).startsWith("错误次数过多"));
        // Advances the main looper's clock by six seconds so the countdown runs out. After that
        // the correct 0,1,2,4 is accepted and opens MainActivity with role 0.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        draw(lock, 0, 1, 2, 4);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra(a.getString(R.string.curRose), -1));
    }

    @Test
    public void cancelOnTheLockShowsTheLoginFormDespiteTheSavedSession() throws Exception {
        GestureLockActivity a = lockWithSavedPattern();
        // Cancel leaves the lock by starting the login screen with isGestureCancel set to true.
        click(a.findViewById(R.id.tv_cancle));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isGestureCancel", false));
        // Built with that intent, the login screen stays open with its form even though the saved
        // session would otherwise send it straight on.
        Login1Activity login = Robolectric.buildActivity(Login1Activity.class, next).setup().get();
        assertNotNull(login.findViewById(R.id.tablayout));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aFirstPatternIsDrawnTwiceAndSavedOnTheServer() throws Exception {
        login(MEMBER, 0);
        // An empty server pattern makes the lock screen ask for a new pattern instead of checking
        // one.
        server.find("users", AppHelper.getUserId(app())).addProperty("gesturePassword", "");
        GestureLockActivity a = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_status).startsWith("请输入新的手势密码"));
        GestureLockViewGroup lock = (GestureLockViewGroup) a.findViewById(R.id.gesturelock);
        // Two cells fall below the four-cell minimum. The next pattern needs drawing twice, and
        // the status confirms the match before btn_ok is offered.
        draw(lock, 0, 1);
        assertEquals("最少连接4个点，请重新输入!", text(a, R.id.tv_status));
        draw(lock, 0, 3, 6, 7);
        assertEquals("再次绘制手势密码", text(a, R.id.tv_status));
        draw(lock, 0, 3, 6, 7);
        assertEquals("您的解锁图案", text(a, R.id.tv_status));
        click(a.findViewById(R.id.btn_ok));
        waitFor(() -> a.isFinishing());
        // The server stores the pattern as the drawn cells in order, so 0,3,6,7 becomes "0367".
        assertEquals("0367", server.find("users", AppHelper.getUserId(a)).get("gesturePassword").getAsString());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSaveShowsTheError() throws Exception {
        login(MEMBER, 0);
        server.find("users", AppHelper.getUserId(app())).addProperty("gesturePassword", "");
        GestureLockActivity a = Robolectric.buildActivity(GestureLockActivity.class).setup().get();
        waitFor(() -> text(a, R.id.tv_status).startsWith("请输入新的手势密码"));
        GestureLockViewGroup lock = (GestureLockViewGroup) a.findViewById(R.id.gesturelock);
        draw(lock, 0, 3, 6, 7);
        draw(lock, 0, 3, 6, 7);
        OkHttpHelper.BASE_URL = "http://127.0.0.1:1/app/api/";
        // The base URL now points at the unreachable loopback port, so the save fails, a toast
        // reports it and the screen stays open.
        click(a.findViewById(R.id.btn_ok));
        waitFor(() -> lastToast() != null && lastToast().startsWith("手势提交失败密码"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void theUnderlinedTextOpensTheUserAgreement() {
        Login1Activity a = loginScreen();
        // deal_text is the agreement link beside the checkbox, and tapping it starts
        // UserAgreementActivity.
        click(a.findViewById(R.id.deal_text));
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each tab's label stays whole on one line. */
    private static void assertLabelsWhole(TabLayout bar) {
        // Reads TabLayout's first child as the strip of tab views and each tab view's child at
        // index 1 as its label.
        ViewGroup strip = (ViewGroup) bar.getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView label = (TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(1);
            assertEquals(label.getText().toString(), 1, label.getLineCount());
            // A label is whole only when it takes one line and its measured text width fits the
            // view's width.
            assertTrue(label.getText().toString(), label.getPaint().measureText(label.getText().toString()) <= label.getWidth());
        }
    }

    /**
     * Uses native graphics so text is measured for real; otherwise widths and line counts would
     * not reflect the phone's layout.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // labels measured as on a phone, at the default screen size
    public void theMainScreenShowsTheRolesTabsAndClosesOnLogoutBroadcast() throws Exception {
        login(MEMBER, 0);
        MainActivity member = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(app().getString(R.string.curRose), 0)).setup().get();
        // The member's tabs open with 新闻 and 会议 and end with 个人履职.
        TabLayout bar = (TabLayout) member.findViewById(R.id.tab_bar);
        assertEquals("新闻", bar.getTabAt(0).getText().toString());
        assertEquals("会议", bar.getTabAt(1).getText().toString());
        assertEquals("个人履职", bar.getTabAt(bar.getTabCount() - 1).getText().toString());
        assertLabelsWhole(bar);

        // This staff MainActivity gets no curRose extra, yet it shows the staff tabs ending in 我的,
        // so here the screen follows the saved session's role.
        login(STAFF, 1);
        MainActivity staff = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout staffBar = (TabLayout) staff.findViewById(R.id.tab_bar);
        assertEquals("我的", staffBar.getTabAt(staffBar.getTabCount() - 1).getText().toString());
        assertLabelsWhole(staffBar);
        // The broadcast whose action is the R.string.close text makes an open main screen finish,
        // as a logout elsewhere would.
        app().sendBroadcast(new Intent(app().getString(R.string.close)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(staff.isFinishing());
    }
}
