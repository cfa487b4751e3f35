package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findView();
        init();
        setListener();
        registerReceiver(closeReceiver, new IntentFilter(getString(R.string.close)));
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
            addTab("通知", NoticeFragment.newInstance(null, null));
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
        super.onDestroy();
    }
}
