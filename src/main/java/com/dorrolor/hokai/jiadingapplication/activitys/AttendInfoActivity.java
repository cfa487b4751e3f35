/*
 * Shows one notice's attendance split into four tabs: cannot attend, unconfirmed, confirmed and
 * signed in. onCreate runs findView, setListener and init in that order. init reads the notice id
 * and calls getDetail, which posts to "notice/present/list?" and hands a non-empty result to
 * setViewNew; setViewNew rebuilds the four tab fragments and shows tab 0. A drop-down popup
 * switches between the two person categories by changing the title text and reloading. Switching
 * tabs, going back and opening the popup all ask through a confirm dialog first when the current
 * AttentFragment's adapter reports a non-zero selection.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.AttendInfo;
import com.dorrolor.hokai.jiadingapplication.bean.AttendInfoBean;
import com.dorrolor.hokai.jiadingapplication.bean.NewAttendInfoBean;
import com.dorrolor.hokai.jiadingapplication.bean.NewAttendInfoListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.fragments.AttendTagFragment;
import com.dorrolor.hokai.jiadingapplication.fragments.AttentFragment;
import com.dorrolor.hokai.jiadingapplication.fragments.NoSureTagFragment;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.List;

public class AttendInfoActivity extends BaseActivity implements View.OnClickListener, AttentFragment.OnRefreshListener {
    private static final String TAG = "AttendInfoActivity";
    /**
     * Action codes passed to showConfrimDialog; they tell its negative button which deferred step
     * to resume: a tab switch, leaving the activity, or opening the popup.
     */
    static final int TYPE_SWITCH = 0x67;
    static final int TYPE_BACK = 0x68;
    static final int TYPE_SWITCH_POP = 0x69;
    private View back;
    private TextView beforeTitle, title;
    private Button sumbitBtn;
    /**
     * counts and tags are indexed 0..3 in the same order as views, so index i is the count badge,
     * label and click area of one tab.
     */
    private TextView[] counts;
    private TextView[] tags;
    private EmptyView mEmptyView;
    private FragmentManager manager;
    private List<Fragment> fragmentList;
    private Fragment noSureFrg; //未确定
    private Fragment attendFrg; //无法出席
    private Fragment SureFrg;   //确定出席
    private Fragment signInFrg; //已签到
    private FragmentTransaction tran;
    private Animation an;
    private PopupWindow popupWindow;
    private View contentView, layoutPop;
    private TextView tvWork, tvZheng;
    private ImageView ivArrow, ivSearch, ivSorts;
    /**
     * Arrow direction flag: toggled just before startAnaniml so it picks the matching rotation,
     * and forced back to false when the popup is dismissed.
     */
    boolean isrote;
    /**
     * Click areas for the four tabs; onClick maps tag0..tag3 to positions 0..3, which
     * setSelectFragment and clearTagSelect use as the same indices.
     */
    private View[] views = new View[4];

    /**
     * Tab fragment now shown. It is set only by setSelectFragment and cleared to null by
     * setViewNew; while it is null, the selection guards in onClick, switchFragment and goBack
     * fall through and act without asking.
     */
    private Fragment mCurFragment;
    private String curNoticeType;//公告类型
    /**
     * curId is read once in init; curWork is recomputed by every getDetail call and passed into
     * each fragment that setViewNew builds.
     */
    String curId;  //公告id
    String curWork; //人员类别：1 政协委员，2 工作人员


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_info_layout);
        // findView must run first, because setListener attaches listeners to the views it looks
        // up, and init's getDetail reads the title text.
        findView();
        setListener();
        init();

    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        sumbitBtn = (Button) findViewById(R.id.submitTitle);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        layoutPop = findViewById(R.id.layout_pop);
        ivArrow = (ImageView) findViewById(R.id.pop);
        views[0] = findViewById(R.id.tag0_layout);
        views[1] = findViewById(R.id.tag1_layout);
        views[2] = findViewById(R.id.tag2_layout);
        views[3] = findViewById(R.id.tag3_layout);

        counts = new TextView[]{(TextView) findViewById(R.id.tab0_count), (TextView) findViewById(R.id.tab1_count),
                (TextView) findViewById(R.id.tab2_count), (TextView) findViewById(R.id.tab3_count)};
        tags = new TextView[]{(TextView) findViewById(R.id.tab0), (TextView) findViewById(R.id.tab1),
                (TextView) findViewById(R.id.tab2), (TextView) findViewById(R.id.tab3)};

        // The popup content is inflated once; each PopupWindow made by showPop reuses it, so the
        // listeners on tvWork and tvZheng are set only once.
        contentView = LayoutInflater.from(this).inflate(R.layout.item_pop, null);
        tvWork = ((TextView) contentView.findViewById(R.id.tv_work));
        tvZheng = ((TextView) contentView.findViewById(R.id.tv_zheng));
        ivSearch = (ImageView) findViewById(R.id.iv_search);
        ivSorts = (ImageView) findViewById(R.id.iv_sorts);

    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        sumbitBtn.setOnClickListener(this);
        layoutPop.setOnClickListener(this);
        tvWork.setOnClickListener(this);
        tvZheng.setOnClickListener(this);
        ivSorts.setOnClickListener(this);
        ivSearch.setOnClickListener(this);
        for (int i = 0; i < views.length; i++) views[i].setOnClickListener(this);
    }

    @Override
    public void init() {
        curId = getIntent().getStringExtra(getString(R.string.id));
        beforeTitle.setText("返回");
        // The title text also selects the category: getDetail sends flag "1" only while it reads
        // 政协委员, so this first load asks for that group.
        title.setText("政协委员");
        manager = getSupportFragmentManager();
        // The loading view stays until getDetail's callback hides it or replaces it with the error
        // view.
        mEmptyView.showLoadingView();
        curNoticeType = getIntent().getStringExtra(getString(R.string.noticeType));
        getDetail();
    }

    /**
     * 切换fragment
     */
    public void setSelectFragment(int position) {
        // hideFragment commits its own transaction first. If the target fragment is null, the
        // early return therefore leaves every tab hidden and mCurFragment unchanged. A position
        // outside 0..3 commits an empty transaction.
        hideFragment();
        tran = manager.beginTransaction();
        switch (position) {
            case 0:
                if (attendFrg == null) return;
                mCurFragment = attendFrg;
                tran.show(attendFrg);
                break;
            case 1:
                if (noSureFrg == null) return;
                mCurFragment = noSureFrg;
                tran.show(noSureFrg);
                break;
            case 2:
                if (SureFrg == null) return;
                mCurFragment = SureFrg;
                tran.show(SureFrg);
                break;
            case 3:
                if (signInFrg == null) return;
                mCurFragment = signInFrg;
                tran.show(signInFrg);
                break;
        }
        tran.commit();
    }

    private void hideFragment() {
        // Hides every tab fragment that exists, in one committed transaction; null slots are
        // skipped.
        tran = manager.beginTransaction();
        if (noSureFrg != null) tran.hide(noSureFrg);
        if (SureFrg != null) tran.hide(SureFrg);
        if (attendFrg != null) tran.hide(attendFrg);
        if (signInFrg != null) tran.hide(signInFrg);
        tran.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            case R.id.submitTitle:
                goDetail();
                break;
            case R.id.tag0_layout:
                switchFragment(0);
                break;
            case R.id.tag1_layout:
                switchFragment(1);
                break;
            case R.id.tag2_layout:
                switchFragment(2);
                break;
            case R.id.tag3_layout:
                switchFragment(3);
                break;
            case R.id.layout_pop:
                // If the list still has selected items, the popup opens only after the dialog; pos
                // 0 is passed but TYPE_SWITCH_POP does not use it.
                if (mCurFragment instanceof AttentFragment) {
                    if (((AttentFragment) mCurFragment).adpter.getSelectCount() != 0) {
                        showConfrimDialog(0, TYPE_SWITCH_POP);
                    } else {
                        // The toggle comes before startAnaniml, so opening from the closed state
                        // turns the arrow 0→180.
                        isrote = !isrote;
                        startAnaniml();
                        showPop();
                    }
                } else {
                    isrote = !isrote;
                    startAnaniml();
                    showPop();
                }
                break;
            case R.id.iv_sorts:
                Toast("暂未开放此功能");
                break;
            case R.id.iv_search:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            case R.id.tv_work:
                // The title is changed before getDetail because getDetail derives the flag from
                // it: 工作人员 sends flag "2".
                title.setText("工作人员");
                tvWork.setTextColor(getResources().getColor(R.color.topbarColor));
                tvZheng.setTextColor(getResources().getColor(R.color.bottomTabUnCheckedColor));
                // Dismissing fires showPop's dismiss listener, which turns the arrow back.
                popupWindow.dismiss();
                mEmptyView.showLoadingView();
                hideFragment();
                getDetail();
                // Tab 0 is highlighted up front to match setViewNew, which selects position 0 once
                // the asynchronous reload succeeds.
                clearTagSelect(0);
                break;
            case R.id.tv_zheng:
                title.setText("政协委员");
                tvZheng.setTextColor(getResources().getColor(R.color.topbarColor));
                tvWork.setTextColor(getResources().getColor(R.color.bottomTabUnCheckedColor));
                popupWindow.dismiss();
                mEmptyView.showLoadingView();
                hideFragment();
                getDetail();
                clearTagSelect(0);
                break;

        }
    }

    /**
     * Tab clicks use the same guard as the popup: a non-zero selection defers the switch to the
     * dialog with TYPE_SWITCH and the target position.
     */
    private void switchFragment(int type) {
        if (mCurFragment instanceof AttentFragment) {
            if (((AttentFragment) mCurFragment).adpter.getSelectCount() != 0) {
                showConfrimDialog(type, TYPE_SWITCH);
            } else {
                clearTagSelect(type);
                setSelectFragment(type);
            }
        } else {
            clearTagSelect(type);
            setSelectFragment(type);
        }
    }

    public void refresh() {

    }

    /**
     * 跳到详情界面
     */
    public void goDetail() {
        // Forwards the id, noticeType and noticeBean extras from this activity's own intent
        // unchanged and adds type 0.
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(getString(R.string.id), getIntent().getStringExtra(getString(R.string.id)));
        intent.putExtra(getString(R.string.noticeType), getIntent().getStringExtra(getString(R.string.noticeType)));
        intent.putExtra(getString(R.string.noticeBean), getIntent().getSerializableExtra(getString(R.string.noticeBean)));
        intent.putExtra(getString(R.string.type), 0);
        startActivity(intent);
    }

    /**
     * 返回当前页面
     */
    private void goBack() {
        // Leaving with items still selected asks first. Otherwise the activity finishes with
        // RESULT_OK and echoes the caller's pos extra, or -1 when it was absent.
        if (mCurFragment instanceof AttentFragment) {
            if (((AttentFragment) mCurFragment).adpter.getSelectCount() != 0) {
                showConfrimDialog(0, TYPE_BACK);
            } else {
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.pos), getIntent().getIntExtra(getString(R.string.pos), -1));
                setResult(RESULT_OK, intent);
                finish();
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra(getString(R.string.pos), getIntent().getIntExtra(getString(R.string.pos), -1));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private AlertDialog abandonEditDialog;

    /**
     * The dialog is cached while it is open and cleared to null on either button or on cancel. So pos and type
     * come from the first call that created it. A second call before dismissal shows the old
     * dialog with the old pos and type.
     */
    private void showConfrimDialog(final int pos, final int type) {
        if (abandonEditDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
            builder.setView(view);
            TextView negativeView, positiveView;
            negativeView = (TextView) view.findViewById(R.id.tv_negative);
            positiveView = (TextView) view.findViewById(R.id.tv_positive);
            negativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The negative button carries out the deferred action. For both switch types
                    // it first calls restore() on the current AttentFragment; TYPE_BACK finishes
                    // with the same result goBack would set.
                    switch (type) {
                        case TYPE_SWITCH:
                            ((AttentFragment) mCurFragment).restore();
                            clearTagSelect(pos);
                            setSelectFragment(pos);
                            break;
                        case TYPE_BACK:
                            Intent intent = new Intent();
                            intent.putExtra(getString(R.string.pos), getIntent().getIntExtra(getString(R.string.pos), -1));
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case TYPE_SWITCH_POP:
                            ((AttentFragment) mCurFragment).restore();
                            isrote = !isrote;
                            startAnaniml();
                            showPop();
                            break;
                    }
                    // Clearing the cache after dismissing lets the next call build a fresh dialog
                    // with its own pos and type.
                    abandonEditDialog.dismiss();
                    abandonEditDialog = null;
                }
            });
            positiveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The positive button only shows a toast and closes the dialog. The deferred
                    // action is not carried out, and the selection stays.
                    Toast.makeText(context, "这个地方提交网络", Toast.LENGTH_SHORT).show();
                    abandonEditDialog.dismiss();
                    abandonEditDialog = null;
                }
            });
            // Cancelling, by the back key or an outside tap, only drops the cached dialog; no
            // action runs.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    abandonEditDialog = null;
                }
            });
            abandonEditDialog = builder.create();
        }
        abandonEditDialog.show();
    }

    /**
     * 返回当前显示的fragment
     */
    public Fragment getVisibleFragment() {
        // Returns the first non-null fragment in the manager's list that is visible, or null when
        // none is visible.
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // goBack may finish the activity. The event is consumed here so super does not also
            // handle the back key.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void startAnaniml() {
        // true gives 0→180 for opening; false gives -180→0 for closing. Both pivot on the arrow's
        // centre.
        if (isrote)
            an = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        else
            an = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        an.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the arrow at its end angle after the 400 ms linear turn; otherwise it
        // would snap back to its layout angle.
        an.setFillAfter(true);
        an.setDuration(400);
        ivArrow.startAnimation(an);
    }

    /**
     * 显示popupWindow
     */
    private void showPop() {
        // A new focusable PopupWindow is made on every open. The focus lets a tap outside dismiss
        // it.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                //这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.pop));//要为popWindow设置一个背景才有效
        popupWindow.showAsDropDown(layoutPop);
        // Every dismissal, whether from picking an item or an outside tap, resets isrote to false
        // and plays the closing rotation, so the arrow always ends pointing back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isrote = false;
                startAnaniml();
            }
        });
    }

    /**
     * 清除tag选择
     */
    public void clearTagSelect(int pos) {
        // Highlights only the tab at pos and resets the rest. For example, pos 2 gives counts[2]
        // the focus background and tags[2] red #E32E2E, and the other three get the normal
        // background and grey #999999. A pos outside 0..3 leaves all four normal.
        for (int i = 0; i < views.length; i++) {
            if (pos == i) {
                counts[i].setBackgroundResource(R.drawable.count_focusl);
                tags[i].setTextColor(Color.parseColor("#E32E2E"));
            } else {
                counts[i].setBackgroundResource(R.drawable.count_noraml);
                tags[i].setTextColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * 获取数据
     */
    public void getDetail() {
        // Builds a form with userId, accessToken, the notice id and the category flag taken from
        // the title.
        UserInfo userInfo = AppHelper.getUserInfo(this);
        final FormEncodingBuilder builder = new FormEncodingBuilder()
                .add(getString(R.string.userId), userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("id", curId);
        // Example: a title of 工作人员 fails this test, so curWork becomes "2".
        if ("政协委员".equals(title.getText().toString())) {
            curWork = "1";
        } else {
            curWork = "2";
        }
        builder.add("flag", curWork);

        // Debug log of the request as a query string; the actual call below sends these values as
        // a POST form.
        Log.e("zmm", OkHttpHelper.getAbsoluteUrl("notice/present/list?")
                + "id=" + getIntent().getStringExtra("id")
                + "&userId=" + userInfo.getId()
                + "&flag=" + curWork);
        OkHttpHelper.getInstance().post("notice/present/list?", builder, new MyCallback<NewAttendInfoListBean>() {
            @Override
            public void onError(Request request) {
                // On a network failure the error view's retry button calls getDetail again with
                // the title unchanged.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDetail();
                    }
                });
            }

            @Override
            public void onSuccess(NewAttendInfoListBean newAttendInfoListBean) {
                try {
                    // The loading view is hidden before the code is checked, so a non-zero code
                    // leaves only the server's msg toast and no empty view.
                    mEmptyView.hideView();
                    if (newAttendInfoListBean.getCode() == 0) {

                        List<NewAttendInfoBean> o = newAttendInfoListBean.getData();
                        if (o != null && o.size() > 0) {
                            // setViewNew adds new fragments to frg_layout on every load. Fragments
                            // from an earlier load are removed first.
                            setViewNew(o);
                        } else {
                            // Code 0 with null or empty data is shown as an error with retry; the
                            // old fragments stay in place.
                            mEmptyView.showErrorView();
                            mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getDetail();
                                }
                            });
                        }
                    } else {
                        Toast(newAttendInfoListBean.getMsg());
                    }


                } catch (Exception e) {
                    // Any exception thrown while building the views is only logged; the screen
                    // keeps whatever state it had reached.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }

            }


        });
    }

    /**
     * Maps each group key to a fixed tab: 无法出席→0, 未确认→1, 确认出席→2, 已签到→3. A fragment is created with
     * status "2", "0", "1" or "3" respectively. A key missing from the response leaves that tab's
     * count as it was and the tab without a fragment. Unknown keys are ignored.
     */
    private void setViewNew(List<NewAttendInfoBean> list) {
        if (list == null) return;
        // The old fragments are removed in the same transaction that adds the new ones, so one
        // commit swaps the whole set.
        tran = manager.beginTransaction();
        if (noSureFrg != null) tran.remove(noSureFrg);
        if (SureFrg != null) tran.remove(SureFrg);
        if (attendFrg != null) tran.remove(attendFrg);
        if (signInFrg != null) tran.remove(signInFrg);
        noSureFrg = null;
        SureFrg = null;
        attendFrg = null;
        signInFrg = null;
        // Clearing mCurFragment keeps the selection guards away from a removed fragment until
        // setSelectFragment(0) sets it again.
        mCurFragment = null;
        for (NewAttendInfoBean info : list) {
            if ("无法出席".equals(info.getKey())) {
                counts[0].setText("" + info.getCount());
                List<AttendInfo> userInfos = info.getMap();
                Bundle bundle = new Bundle();
                bundle.putSerializable(getString(R.string.list), (Serializable) userInfos);
                attendFrg = AttentFragment.newInstance(userInfos, "2", curId, curWork);
                tran.add(R.id.frg_layout, attendFrg);
            } else if ("未确认".equals(info.getKey())) {
                counts[1].setText("" + info.getCount());
                noSureFrg = AttentFragment.newInstance(info.getMap(), "0", curId, curWork);
                tran.add(R.id.frg_layout, noSureFrg);
            } else if ("确认出席".equals(info.getKey())) {
                counts[2].setText("" + info.getCount());
                SureFrg = AttentFragment.newInstance(info.getMap(), "1", curId, curWork);
                tran.add(R.id.frg_layout, SureFrg);
            } else if ("已签到".equals(info.getKey())) {
                counts[3].setText("" + info.getCount());
                signInFrg = AttentFragment.newInstance(info.getMap(), "3", curId, curWork);
                tran.add(R.id.frg_layout, signInFrg);
            }
        }
        tran.commit();
        // Shows tab 0 (无法出席). If the response had no such key, attendFrg is null, so every tab
        // stays hidden and mCurFragment stays null.
        setSelectFragment(0);
    }

    /**
     * 从服务器获取数据后,处理显示问题
     */
    private void setView(List<AttendInfoBean> list) {
        // Fills the same four tabs from AttendInfoBean groups using the same key-to-index mapping,
        // passing each list in a Bundle under R.string.list. Unlike setViewNew, it removes no
        // earlier fragments before adding.
        if (list == null) return;
        tran = manager.beginTransaction();
        for (AttendInfoBean info : list) {
            if ("无法出席".equals(info.getKey())) {
                counts[0].setText("" + info.getCount());
                List<UserInfo> userInfos = info.getList();
                Bundle bundle = new Bundle();
                bundle.putSerializable(getString(R.string.list), (Serializable) userInfos);
                // Only the 无法出席 group uses AttendTagFragment; the other three groups use
                // NoSureTagFragment.
                attendFrg = new AttendTagFragment();
                attendFrg.setArguments(bundle);
                tran.add(R.id.frg_layout, attendFrg);
            } else if ("未确认".equals(info.getKey())) {
                counts[1].setText("" + info.getCount());
                List<UserInfo> userInfos = info.getList();
                Bundle bundle = new Bundle();
                bundle.putSerializable(getString(R.string.list), (Serializable) userInfos);
                noSureFrg = new NoSureTagFragment();
                noSureFrg.setArguments(bundle);
                tran.add(R.id.frg_layout, noSureFrg);
            } else if ("确认出席".equals(info.getKey())) {
                counts[2].setText("" + info.getCount());
                List<UserInfo> userInfos = info.getList();
                Bundle bundle = new Bundle();
                bundle.putSerializable(getString(R.string.list), (Serializable) userInfos);
                SureFrg = new NoSureTagFragment();
                SureFrg.setArguments(bundle);
                tran.add(R.id.frg_layout, SureFrg);
            } else if ("已签到".equals(info.getKey())) {
                counts[3].setText("" + info.getCount());
                List<UserInfo> userInfos = info.getList();
                signInFrg = new NoSureTagFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable(getString(R.string.list), (Serializable) userInfos);
                signInFrg.setArguments(bundle);
                tran.add(R.id.frg_layout, signInFrg);
            }
        }
        tran.commit();
        setSelectFragment(0);
    }

    @Override
    public void onRefresh(List<NewAttendInfoBean> list) {
    }
}
