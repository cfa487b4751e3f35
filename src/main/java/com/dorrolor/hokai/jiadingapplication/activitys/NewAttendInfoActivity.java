/*
 * Shows who is attending one notice's meeting as a row of up to five count tabs, each selecting a
 * NewAttentFragment that lists people in one attendance group. The role read from AppHelper and
 * the notice type read from the intent decide which tabs show, which fragments are built and how
 * tab tags map to positions in fragmentList, so findView must run before initFragment and
 * clearTagSelect. getDetail posts the notice id and a flag taken from the title to
 * notice/present/list, and setViewNew passes each returned group to its count label and fragment.
 * Changing tab, changing the title through the popup, or leaving first asks the current fragment
 * to confirm when its adapter has selected rows.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.AttendInfo;
import com.dorrolor.hokai.jiadingapplication.bean.NewAttendInfoBean;
import com.dorrolor.hokai.jiadingapplication.bean.NewAttendInfoListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.fragments.NewAttentFragment;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the fragments' OnRefreshListener, so a fragment can push a new group list back
 * into the count tabs and totals.
 */
public class NewAttendInfoActivity extends BaseActivity implements View.OnClickListener,NewAttentFragment.OnRefreshListener{
    private static final String TAG = "AttendInfoActivity";
    private TextView beforeTitle,title;
    private View back;//返回
    private Button sumbitBtn;
    private EmptyView mEmptyView;
    /**
     * Each view's tag, set in findView, is the fragment position that clearTagSelect compares
     * against; with role 1 the first three views share tag 0, and views[3] and views[4] get 0 and
     * 1.
     */
    private View[] views = new View[5];//根布局
    /**
     * counts and tags run parallel to views by index; setViewNew writes counts at a fixed index
     * for each group key.
     */
    private TextView[] counts = new TextView[5];//人数
    private TextView[] tags = new TextView[5];//tag
    /**
     * Role read once in findView; value 1 hides the first three tabs and builds only the signed-in
     * and not-signed-in fragments.
     */
    private int curRose;
    private String curNoticeType;//0:无规行程;1:系统通知
    /**
     * Sum of the 无法出席, 未确认 and 确认出席 counts from the last setViewNew, handed to every fragment
     * through setTotal.
     */
    public int allScore;//人员总数

    private View layoutPop;//弹出布局
    private ImageView ivArrow,ivSearch,ivSorts;//箭头图标
    /**
     * Replaced by a new animation on every startAnaniml call.
     */
    private Animation an;//箭头
    /**
     * Recreated on each showPop; the tv_work and tv_zheng handlers dismiss it, and those views can
     * only be clicked while the popup is showing.
     */
    private PopupWindow popupWindow;
    private TextView tvWork,tvZheng;
    /**
     * Inflated once in findView and reused as the content of every new PopupWindow.
     */
    private View contentView;
    /**
     * True while the arrow is turned for an open popup; toggled before each startAnaniml call and
     * forced back to false when the popup closes.
     */
    boolean isrote;

    //fragment
    private FragmentManager manager;
    /**
     * Last fragment shown by setSelectFragment; its adapter's selection count decides whether a
     * switch or exit needs confirming first. While null the instanceof checks fail and actions run
     * directly.
     */
    private Fragment mCurFragment;
    private FragmentTransaction tran;
    /**
     * List order is the position space used by setSelectFragment, switchFragment and
     * clearTagSelect.
     */
    private List<Fragment> fragmentList;
    /**
     * Held apart from fragmentList so setViewNew can route each group by key; a field stays null
     * when its fragment is not built for the current role and notice type.
     */
    private Fragment absentFrg,//无法出席
                     sureFrg,//确认出席人员
                     noSureFrg,//未确认出席
                     signInFrg,//已签到 补签
                     unSignInFrg;//未签到
/**
 * Notice id from the intent, given to every fragment at creation and sent as id by getDetail.
 */
String curId;
/**
 * Flag last sent by getDetail, "1" or "2", and passed to fragments on refresh.
 */
String curWork;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attend_info_layout);
        // findView fills views and curRose, which initFragment later reads, so this order must
        // hold.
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
        ivArrow= (ImageView) findViewById(R.id.pop);
        // Read before the loop below because it decides which tabs show and how they are tagged.
        curRose = AppHelper.getCurRosr(context);
        views[0] = findViewById(R.id.tag0_layout);
        views[1] = findViewById(R.id.tag1_layout);
        views[2] = findViewById(R.id.tag2_layout);
        views[3] = findViewById(R.id.tag3_layout);
        views[4] = findViewById(R.id.tag4_layout);
        counts[0] = (TextView)findViewById(R.id.tab0_count);
        counts[1] = (TextView)findViewById(R.id.tab1_count);
        counts[2] = (TextView)findViewById(R.id.tab2_count);
        counts[3] = (TextView)findViewById(R.id.tab3_count);
        counts[4] = (TextView)findViewById(R.id.tab4_count);
        tags[0] = (TextView)findViewById(R.id.tab0);
        tags[1] = (TextView)findViewById(R.id.tab1);
        tags[2] = (TextView)findViewById(R.id.tab2);
        tags[3] = (TextView)findViewById(R.id.tab3);
        tags[4] = (TextView)findViewById(R.id.tab4);
        for (int i = 0; i < views.length; i++) {
            // Example with role 1: i 0 to 2 get tag 0 and are hidden, i 3 gets tag 0 and i 4 gets
            // tag 1, matching the two fragments initFragment builds for that role.
            int index=i;
            if (curRose==1){//只显示后两个tag
                index=i<3?0:i-3;
                if (i<3){
                    views[i].setVisibility(View.GONE);
                }else {
                    views[i].setVisibility(View.VISIBLE);
                }
            }else {
                views[i].setVisibility(View.VISIBLE);
            }
            // Stored as an Integer and cast back in clearTagSelect, which relies on every view
            // carrying a tag.
            views[i].setTag(index);
        }
        contentView=LayoutInflater.from(NewAttendInfoActivity.this)
                .inflate(R.layout.item_pop,null);
        tvWork = (TextView) contentView.findViewById(R.id.tv_work);
        tvZheng = (TextView) contentView.findViewById(R.id.tv_zheng);
        ivSearch= (ImageView) findViewById(R.id.iv_search);
        ivSorts= (ImageView) findViewById(R.id.iv_sorts);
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
        for (int i = 0; i < views.length; i++) {
            views[i].setOnClickListener(this);
        }
    }

    @Override
    public void init() {
        // Read before initFragment, since every fragment receives it in newInstance.
        curId=getIntent().getStringExtra(getString(R.string.id));
        beforeTitle.setText("返回");
        title.setText("政协委员");
        manager = getSupportFragmentManager();
        // Must be set before initFragment, which uses it to decide whether the absent fragment
        // exists.
        curNoticeType=getIntent().getStringExtra(getString(R.string.noticeType));
        initFragment();
        // The loading view stays until getDetail's callback hides it or swaps in the error view.
        mEmptyView.showLoadingView();
        getDetail();
    }
    /**
     * Builds fragmentList in display order: role 1 gives signIn, unSignIn; notice type "1" with
     * any other role gives noSure, sure, signIn; otherwise absent, noSure, sure, signIn. Each
     * fragment gets its own type string and curId.
     */
    private void initFragment(){
        fragmentList = new ArrayList<Fragment>();
        // Notice type "1" is tested first, so with it no absent fragment is built for any role.
        if ("1".equals(curNoticeType)){//系统通知
            views[0].setVisibility(View.GONE);
        }else if (curRose!=1){
            views[0].setVisibility(View.VISIBLE);
            absentFrg = NewAttentFragment.newInstance("2",curId);
            fragmentList.add(absentFrg);
        }
                // Built in every case; its position is 0 for role 1, 2 for notice type "1" and 3
                // otherwise.
                signInFrg=NewAttentFragment.newInstance("3",curId);//已签到 补签
        if (curRose==1){
                unSignInFrg=NewAttentFragment.newInstance("4",curId);//未参会
                fragmentList.add(signInFrg);
                fragmentList.add(unSignInFrg);
        }else {
                noSureFrg=NewAttentFragment.newInstance("0",curId);//未确认
                sureFrg=NewAttentFragment.newInstance("1",curId);//确认出席人员
                fragmentList.add(noSureFrg);
                fragmentList.add(sureFrg);
                fragmentList.add(signInFrg);
        }
        // All fragments are added in one transaction; setSelectFragment below then hides them all
        // and shows position 0.
        tran = manager.beginTransaction();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                tran.add(R.id.frg_layout, fragmentList.get(i));
            }
            tran.commit();
        }
        // Shows the first fragment and highlights its tab, which clearTagSelect shifts to tag 1
        // for notice type "1" with a role other than 1.
        setSelectFragment(0);
        clearTagSelect(0);
}
    /**
     * Hides every fragment in one committed transaction, then shows the one at position in a
     * second and records it as mCurFragment. A position outside the list leaves all fragments
     * hidden and mCurFragment unchanged.
     */
    public void setSelectFragment(int position) {
        if (fragmentList != null && fragmentList.size() > 0) {
            hideFragment();
            tran = manager.beginTransaction();
            for (int i = 0; i < fragmentList.size(); i++) {
                if (position == i) {
                    mCurFragment = fragmentList.get(i);
                    tran.show(fragmentList.get(i));
                    tran.commit();
                    return;
                }
            }
        }
    }
    /**
     * Action codes handed to NewAttentFragment.showDialog and switched on in setTypeSwitch and
     * showConfrimDialog: change tab, leave, or open the title popup.
     */
    static final int TYPE_SWITCH = 103;
    static final int TYPE_BACK = 104;
    static final int TYPE_SWITCH_POP = 105;
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                goBack();
                break;
            case R.id.submitTitle:
                goDetail();
                break;
            // With selected rows in the current fragment the popup waits for that fragment's
            // dialog; otherwise the arrow flips and the popup opens at once.
            case R.id.layout_pop:
                if (mCurFragment instanceof NewAttentFragment ){
                    if (((NewAttentFragment)mCurFragment).adpter.getSelectCount()!=0){
                        ((NewAttentFragment)mCurFragment).showDialog(TYPE_SWITCH_POP);
                    }else {
                        isrote=!isrote;
                        startAnaniml();
                        showPop();
                    }
                }else {
                    isrote=!isrote;
                    startAnaniml();
                    showPop();
                }
                break;
            // The title is set before getDetail because getDetail derives its flag from the title
            // text, so this choice sends flag "2"; switchFragment(0) then returns to the first
            // position.
            case R.id.tv_work://切换工作人员
                title.setText("工作人员");
                tvWork.setTextColor(getResources().getColor(R.color.topbarColor));
                tvZheng.setTextColor(getResources().getColor(R.color.bottomTabUnCheckedColor));
                popupWindow.dismiss();
                mEmptyView.showLoadingView();
                getDetail();
                switchFragment(0);
                break;
            // Same steps as tv_work, but the title makes getDetail send flag "1".
            case R.id.tv_zheng:
                title.setText("政协委员");
                tvZheng.setTextColor(getResources().getColor(R.color.topbarColor));
                tvWork.setTextColor(getResources().getColor(R.color.bottomTabUnCheckedColor));
                popupWindow.dismiss();
                mEmptyView.showLoadingView();
                getDetail();
                switchFragment(0);
                break;
            case R.id.iv_sorts:
                Toast("暂未开放此功能");
                break;
            case R.id.iv_search:
                Intent intent=new Intent(NewAttendInfoActivity.this,SearchActivity.class);
                startActivity(intent);
                break;
            // Tab clicks turn a view into a fragment position; with notice type "1" there is no
            // absent fragment, so each tab from views[1] on selects one position lower. Example,
            // notice type "1" and role 2: views[2] selects position 1, the sure fragment.
            case R.id.tag0_layout:
                switchFragment(0);
                break;
            case R.id.tag1_layout:
                if ("1".equals(curNoticeType)){
                    switchFragment(0);
                }else {
                    switchFragment(1);
                }
                break;
            case R.id.tag2_layout:
                if ("1".equals(curNoticeType)){
                    switchFragment(1);
                }else {
                    switchFragment(2);
                }
                break;
            // With role 1 only views[3] and views[4] are visible and select positions 0 and 1;
            // otherwise views[3] and views[4] both select the last position, the signed-in
            // fragment.
            case R.id.tag3_layout:
                if (curRose==1){
                    switchFragment(0);
                }else {
                    if ("1".equals(curNoticeType)){
                    switchFragment(2);
                }else {
                    switchFragment(3);
                }
                }
                break;
            case R.id.tag4_layout:
                if (curRose==1){
                    switchFragment(1);
                }else {
                    if ("1".equals(curNoticeType)){
                    switchFragment(2);
                }else {
                    switchFragment(3);
                }
                }
                break;
        }
    }

    /**
     * If the current fragment has selected rows, the change is handed to its dialog with pos and
     * TYPE_SWITCH; otherwise restore is called on it and the tab highlight and fragment change at
     * once.
     */
    private void switchFragment(int pos) {
        if (mCurFragment instanceof NewAttentFragment ){
            if (((NewAttentFragment)mCurFragment).adpter.getSelectCount()!=0){
                ((NewAttentFragment)mCurFragment).showDialog(pos,TYPE_SWITCH);
            }else {
                ((NewAttentFragment)mCurFragment).restore();
                clearTagSelect(pos);
                setSelectFragment(pos);
            }
        }else {
            clearTagSelect(pos);
            setSelectFragment(pos);
        }
    }
    /**
     * Forwards the id, noticeType and noticeBean extras this activity was started with, unchanged,
     * plus type 0.
     */
    public void goDetail() {
        Intent intent = new Intent(context, NoticeDetailActivity.class);
        intent.putExtra(getString(R.string.id), getIntent().getStringExtra(getString(R.string.id)));
        intent.putExtra(getString(R.string.noticeType), getIntent().getStringExtra(getString(R.string.noticeType)));
        intent.putExtra(getString(R.string.noticeBean), getIntent().getSerializableExtra(getString(R.string.noticeBean)));
        intent.putExtra(getString(R.string.type), 0);
        startActivity(intent);
    }
    /**
     * Finishes with RESULT_OK, echoing the pos extra this activity was started with, or -1 when it
     * is absent; with selected rows it asks the fragment to confirm with TYPE_BACK first.
     */
    private void goBack() {
        if (mCurFragment instanceof NewAttentFragment ){
            if (((NewAttentFragment)mCurFragment).adpter.getSelectCount()!=0){
                ((NewAttentFragment)mCurFragment).showDialog(0,TYPE_BACK);
            }else {
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.pos),getIntent().getIntExtra(getString(R.string.pos),-1));
                setResult(RESULT_OK, intent);
                finish();
            }
        }else {
            Intent intent = new Intent();
            intent.putExtra(getString(R.string.pos),getIntent().getIntExtra(getString(R.string.pos),-1));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Runs an action the confirm dialog deferred, without checking selections again; pos is used
     * only by TYPE_SWITCH, TYPE_BACK finishes with the same result as goBack, and other types do
     * nothing.
     */
    public void setTypeSwitch(int type,final int pos) {
        switch (type){
            case TYPE_SWITCH:
                clearTagSelect(pos);
                setSelectFragment(pos);
                break;
            case TYPE_BACK:
                Intent intent = new Intent();
                intent.putExtra(getString(R.string.pos),getIntent().getIntExtra(getString(R.string.pos),-1));
                setResult(RESULT_OK, intent);
                finish();
                break;
            case TYPE_SWITCH_POP:
                isrote=!isrote;
                startAnaniml();
                showPop();
                break;
        }
    }
    /**
     * Commits its own transaction and overwrites tran, so setSelectFragment starts a fresh one
     * afterwards.
     */
    private void hideFragment() {
        tran = manager.beginTransaction();
        if (fragmentList != null && fragmentList.size() > 0) {
            for (int i = 0; i < fragmentList.size(); i++) {
                tran.hide(fragmentList.get(i));
            }
            tran.commit();
        }
    }
    private AlertDialog abandonEditDialog;
    /**
     * Builds the dialog once and caches it in abandonEditDialog; both buttons dismiss it and clear
     * the field, so the next call after a button press builds a new one with the new pos, type and
     * msg.
     */
    private void showConfrimDialog(final int pos,final int type,String msg) {
        if (abandonEditDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
            ((TextView) view.findViewById(R.id.title)).setText(msg);
            builder.setView(view);
            TextView tv_negative = (TextView) view.findViewById(R.id.tv_negative);
            TextView tv_positive = (TextView) view.findViewById(R.id.tv_positive);

            // The negative button carries out the action, while the positive one only closes; for
            // TYPE_SWITCH and TYPE_SWITCH_POP restore is called on the current fragment first.
            tv_negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (type){
                        case TYPE_SWITCH:
                            ((NewAttentFragment)mCurFragment).restore();
                            clearTagSelect(pos);
                            setSelectFragment(pos);
                            break;
                        case TYPE_BACK:
                            Intent intent = new Intent();
                            intent.putExtra(getString(R.string.pos),getIntent().getIntExtra(getString(R.string.pos),-1));
                            setResult(RESULT_OK, intent);
                            finish();
                            break;
                        case TYPE_SWITCH_POP:
                            ((NewAttentFragment)mCurFragment).restore();
                            isrote=!isrote;
                            startAnaniml();
                            showPop();
                            break;
                    }
                    abandonEditDialog.dismiss();
                    abandonEditDialog = null;
                }
            });
            tv_positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    abandonEditDialog.dismiss();
                    abandonEditDialog = null;
                }
            });
            abandonEditDialog = builder.create();
        }

        abandonEditDialog.show();
    }
    /**
     * Returns the first visible fragment in the manager's list order, or null when none is
     * visible.
     */
    public Fragment getVisibleFragment(){
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();
        for(Fragment fragment : fragments){
            if(fragment != null && fragment.isVisible())
                return fragment;
        }
        return null;
    }
    public void refresh() {
    }

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // goBack may finish the activity or open a dialog, so the key is consumed here and not
            // passed to super.
            goBack();
            return true;
        default:
            break;
    }
    return super.onKeyDown(keyCode, event);
}
    /**
     * 箭头动画
     */
    private void startAnaniml() {
        // isrote true turns the arrow from 0 to 180 degrees, false turns it from -180 back to 0,
        // both about its centre; setFillAfter keeps the end angle after the 400 ms linear run.
        if (isrote){
            an = new RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        }else {
            an = new RotateAnimation(-180f,0f, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF,0.5f);
        }
        LinearInterpolator lin = new LinearInterpolator();
        an.setInterpolator(lin);
        an.setFillAfter(true);
        an.setDuration(400);
        ivArrow.startAnimation(an);
    }
    private void showPop(){
        // A new focusable PopupWindow wraps the shared contentView on each call; with the
        // background drawable set below, a touch outside closes it.
        popupWindow=new PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        // Returning false leaves every touch to the popup's normal handling.
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.mipmap.pop));
        popupWindow.showAsDropDown(layoutPop);
        // Runs on every close, whether from a choice or an outside touch, so the arrow always
        // turns back and isrote ends false.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isrote=false;
                startAnaniml();
            }
        });
    }
    /**
     * Highlights every view whose tag equals pos and resets the rest. With role 1 the hidden
     * views[0] to views[2] also carry tag 0, so they take the focus style along with views[3] when
     * pos is 0.
     */
    public void clearTagSelect(int pos){
        if ("1".equals(curNoticeType) && curRose!=1){
            // With notice type "1" and a role other than 1, there is no absent fragment and views[0] is hidden, so fragment
            // index 0 belongs to the view tagged 1. For example, pos 0 becomes tag 1, which
            // highlights views[1].
            pos++;
        }
        Log.e("zmm","--->clearTagSelect--->"+pos);
        for (int i = 0; i < views.length; i++) {
            if (pos==(int)views[i].getTag()){
                counts[i].setBackgroundResource(R.drawable.count_focusl);
                tags[i].setTextColor(Color.parseColor("#E32E2E"));
            }else {
                counts[i].setBackgroundResource(R.drawable.count_noraml);
                tags[i].setTextColor(Color.parseColor("#999999"));
            }
        }
    }
    /**
     * Posts the user id, access token, notice id and a flag to notice/present/list; success fills
     * the tabs through setViewNew, while failure or an empty list shows the error view with a
     * retry that calls getDetail again.
     */
    public void getDetail() {
        UserInfo info = AppHelper.getUserInfo(this);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add(getString(R.string.userId), info.getId())
                .add("accessToken", info.getAccessToken())
                .add("id",curId);
        // Example: title 政协委员 sends flag "1"; 工作人员 or any other text sends "2".
        if ("政协委员".equals(title.getText().toString())){
            curWork="1";
        }else {
            curWork="2";
        }
        builder.add("flag",curWork);
        Log.e("zmm",OkHttpHelper.getAbsoluteUrl("notice/present/list?")+"id="+getIntent().getStringExtra("id")+"&userId="+info.getId()+"&accessToken=***"+"&flag="+curWork+"");
        OkHttpHelper.getInstance().post("notice/present/list?", builder, new MyCallback<NewAttendInfoListBean>() {
            @Override
            public void onError(Request request) {
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDetail();
                    }
                });
            }

            @Override
            public void onSuccess(NewAttendInfoListBean bean) {
                try {
                // The empty view is hidden first and shown again below only for an empty list; any
                // exception in this block is logged and the screen is left as it is.
                mEmptyView.hideView();
                // A code other than 0 shows the server message as a toast and leaves the earlier
                // counts and lists in place.
                if (bean.getCode() == 0) {
                    List<NewAttendInfoBean> list=bean.getData();
                    if (list != null && list.size() > 0) {
                        setViewNew(list);
                    }else {
                        mEmptyView.showErrorView();
                        mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getDetail();
                            }
                        });
                    }
                } else {
                    Toast(bean.getMsg());
                }
            } catch (Exception e) {
                LogDebug.e(TAG, "onError-->>" + e.toString());
            }
            }
        });
    }
    /**
     * Routes each group by its key to a count label and fragment, sums allScore along the way, and
     * then gives the total to every fragment in fragmentList.
     */
    private void setViewNew(List<NewAttendInfoBean> data) {
        // Reset before the null check, so null data leaves allScore at 0 and skips the setTotal
        // loop.
        allScore=0;
        if (data==null)return;
        for (NewAttendInfoBean bean : data) {
            if ("无法出席".equals(bean.getKey())){
                counts[0].setText(""+bean.getCount());
                List<AttendInfo> listData = bean.getMap();
                // absentFrg is null for notice type "1" or role 1; the count label is still
                // updated and only the list refresh is skipped.
                if (absentFrg != null && absentFrg instanceof NewAttentFragment) {
                    Log.e("zmm","无法出席--->"+listData.size());
                    ((NewAttentFragment) absentFrg).refresh(listData,curWork,curNoticeType);
                }
                allScore += bean.getCount();
            }else if ("未确认".equals(bean.getKey())){
                counts[1].setText(""+bean.getCount());
                List<AttendInfo> listData = bean.getMap();
                if (noSureFrg != null && noSureFrg instanceof NewAttentFragment) {
                    ((NewAttentFragment) noSureFrg).refresh(listData,curWork,curNoticeType);
                }
                allScore += bean.getCount();
            }else if ("确认出席".equals(bean.getKey())){
                counts[2].setText(""+bean.getCount());
                List<AttendInfo> listData = bean.getMap();
                if (sureFrg != null && sureFrg instanceof NewAttentFragment) {
                    ((NewAttentFragment) sureFrg).refresh(listData,curWork,curNoticeType);
                }
                allScore += bean.getCount();
            }else if ("已签到".equals(bean.getKey())){
                counts[3].setText(""+bean.getCount());
                List<AttendInfo> listData = bean.getMap();
                if (signInFrg != null && signInFrg instanceof NewAttentFragment) {
                    ((NewAttentFragment) signInFrg).refresh(listData,curWork,curNoticeType);
                }
            }else if ("未签到".equals(bean.getKey())){
                counts[4].setText(""+bean.getCount());
                List<AttendInfo> listData = bean.getMap();
                if (unSignInFrg != null && unSignInFrg instanceof NewAttentFragment) {
                    ((NewAttentFragment) unSignInFrg).refresh(listData,curWork,curNoticeType);
                }
            }else if ("补签".equals(bean.getKey())){
                counts[3].setText(""+bean.getCount());
                List<AttendInfo> listData = bean.getMap();
                if (signInFrg != null && signInFrg instanceof NewAttentFragment) {
                    ((NewAttentFragment) signInFrg).refresh(listData,curWork,curNoticeType);
                }
            }
        }
        // Example: 无法出席 2, 未确认 5, 确认出席 10 and 已签到 8 give allScore 17, since the signed-in groups
        // are not added.
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment frg = fragmentList.get(i);
            if (frg instanceof NewAttentFragment) {
                ((NewAttentFragment) frg).setTotal(allScore);
            }
        }
    }

    @Override
    public void onRefresh(List<NewAttendInfoBean> submitList) {
        Log.e("zmm","-->更新数据"+submitList.size());
        setViewNew(submitList);
    }
}
