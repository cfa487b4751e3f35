package com.dorrolor.hokai.jiadingapplication;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import stubserver.StartApp;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests run the app's real screens against a fresh stand-in server per test class. Seed users:
 * member 13800000001 / 123456 (role 0), staff 13900000001 / 123456 (role 1).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String MEMBER = "13800000001";
    protected static final String STAFF = "13900000001";
    protected static final String PASSWORD = "123456";
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer().start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void pointAppAtServer() {
        OkHttpHelper.BASE_URL = server.baseUrl();
        OkHttpHelper.FLOW_BASE_URL = server.flowBaseUrl();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in through the server's login call and stores the session as the login screen does. */
    protected static LoginBean login(String mobile, int role) throws Exception {
        Request request = new Request.Builder().url(server.baseUrl() + "user/login?")
                .post(new FormEncodingBuilder().add("mobile", mobile).add("password", PASSWORD)
                        .add("gtclient", "").add("workflag", String.valueOf(role)).build()).build();
        LoginBean bean = new Gson().fromJson(new OkHttpClient().newCall(request).execute().body().string(), LoginBean.class);
        AppHelper.saveNumber(app(), mobile, PASSWORD, role);
        AppHelper.saveUserInfo(app(), bean.getData());
        AppHelper.setLoginState(app(), true);
        return bean;
    }

    /** Idles the main looper until the condition holds (server answers arrive on OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String screenText(Activity activity) {
        return String.join("\n", StartApp.texts(activity.getWindow().getDecorView()));
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Selects the main screen's tab of that title (the tabs differ by role; "通知(3)" is 通知 with its
     * unread count) and gives its fragment's view. */
    protected static View selectTab(MainActivity main, String title) {
        TabLayout bar = (TabLayout) main.findViewById(R.id.tab_bar);
        for (int i = 0; i < bar.getTabCount(); i++) {
            String text = String.valueOf(bar.getTabAt(i).getText());
            if (text.equals(title) || text.startsWith(title + "(")) bar.getTabAt(i).select();
        }
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(title).getView();
    }

    /** Drags a finger up over a pull-to-load list layout, as a user asks for more rows at the bottom. */
    protected static void pullUp(View layout) {
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    protected static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
