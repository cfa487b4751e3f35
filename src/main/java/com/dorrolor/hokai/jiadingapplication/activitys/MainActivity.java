package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.fragments.LvZhiFragment;
import com.dorrolor.hokai.jiadingapplication.fragments.MeetingFragment1;
import com.dorrolor.hokai.jiadingapplication.fragments.MeetingFragment3;
import com.dorrolor.hokai.jiadingapplication.fragments.MyMeetingFragment;
import com.dorrolor.hokai.jiadingapplication.fragments.NewsFragment;
import com.dorrolor.hokai.jiadingapplication.fragments.NoticeFragment;
import com.dorrolor.hokai.jiadingapplication.fragments.SettingFragment;
import com.dorrolor.hokai.jiadingapplication.fragments.SheQingFragment;
import com.dorrolor.hokai.jiadingapplication.fragmentz.MineFragment;
import com.dorrolor.hokai.jiadingapplication.utils.HandlerController;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the role's tabs in a bottom bar, each fragment shown in one container. Role 0
 * (政协委员) and role 1 (机关人员) have their own tabs.
 */
public class MainActivity extends BaseActivity {
    private TabLayout tabBar;
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int curRose;
    private int current = -1;

    private final BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /** 未读通知数有变（通知详情里转成正式通知后发来）：刷新“通知”标签上的数字 */
    private final Handler unreadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            showUnread();
        }
    };

    /** 新的正式通知（update1），或推送带来的未读数（粘性广播 notice，count 为当前未读数） */
    private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getString(R.string.notice).equals(intent.getAction())) {
                try {
                    AppHelper.setWorkWeiDu(context, Integer.parseInt(intent.getStringExtra(getString(R.string.count))),
                            getString(R.string.official));
                } catch (NumberFormatException e) {
                    return;
                }
            }
            showUnread();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findView();
        init();
        setListener();
        registerReceiver(closeReceiver, new IntentFilter(getString(R.string.close)));
        HandlerController.addHandler(getString(R.string.updateread), unreadHandler);
        IntentFilter unread = new IntentFilter(getString(R.string.update1));
        unread.addAction(getString(R.string.notice));
        registerReceiver(unreadReceiver, unread);
        showUnread();
    }

    /** 机关人员的“通知”标签显示未读数，如“通知(3)” */
    private void showUnread() {
        int index = titles.indexOf("通知");
        if (index < 0) {
            return;
        }
        int count = AppHelper.getWorkWeiDu(this, getString(R.string.official));
        tabBar.getTabAt(index).setText(count > 0 ? "通知(" + count + ")" : "通知");
    }

    @Override
    public void findView() {
        tabBar = (TabLayout) findViewById(R.id.tab_bar);
    }

    @Override
    public void init() {
        curRose = getIntent().getIntExtra(getString(R.string.curRose), AppHelper.getCurRosr(this));
        if (curRose == 1) {
            addTab("新闻", new NewsFragment());
            addTab("通知", NoticeFragment.newInstance("通知", null));
            addTab("通讯录", MeetingFragment3.newInstance(null, null));
            addTab("履职", LvZhiFragment.newInstance(null, null));
            addTab("社情民意", SheQingFragment.newInstance("社情民意", null));
            addTab("提案", SheQingFragment.newInstance("提案", null));
            addTab("我的", SettingFragment.newInstance(null, null));
        } else {
            addTab("新闻", new NewsFragment());
            addTab("会议", new MyMeetingFragment());
            addTab("通讯录", new MeetingFragment1());
            addTab("社情民意", SheQingFragment.newInstance("社情民意", null));
            addTab("提案", SheQingFragment.newInstance("提案", null));
            addTab("个人履职", new MineFragment());
        }
        select(0);
    }

    private void addTab(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        tabBar.addTab(tabBar.newTab().setText(title), false);
    }

    @Override
    public void setListener() {
        tabBar.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                select(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /** 显示第 position 个页面，首次显示时才加入容器 */
    private void select(int position) {
        if (position == current) {
            return;
        }
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        for (Fragment f : fragments) {
            if (f.isAdded()) {
                tran.hide(f);
            }
        }
        Fragment fragment = fragments.get(position);
        if (fragment.isAdded()) {
            tran.show(fragment);
        } else {
            tran.add(R.id.container, fragment, titles.get(position));
        }
        tran.commitNow();
        current = position;
        TabLayout.Tab tab = tabBar.getTabAt(position);
        if (tab != null && !tab.isSelected()) {
            tab.select();
        }
    }

    /** 页面都经由本 Activity 打开子页面，结果转交给已加入的页面 */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment f : fragments) {
            if (f.isAdded()) {
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(closeReceiver);
        unregisterReceiver(unreadReceiver);
        HandlerController.removeHandler(getString(R.string.updateread));
        super.onDestroy();
    }
}
