/*
 * Shows a paged list of archive notice records from the "notice/archive/list?" endpoint, and lets
 * each row add a score or do a make-up sign-in. onCreate runs findView, setListener and init in
 * that order, and init ends by firing the first request. Pull-to-refresh and load-more set
 * currentAction and currentPage before calling getNoticeList. Its callback reads currentAction to
 * decide whether to replace or append rows in datas, the list shared with the adapter. A
 * successful score or sign-in post calls onRefresh, which reloads from page one.
 */
package com.dorrolor.hokai.jiadingapplication.activityz;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hb.dialog.myDialog.MyAlertInputDialog;
import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.BaseActivity;
import com.dorrolor.hokai.jiadingapplication.adapterz.QuDaiBiaoMettingAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.RootBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.beanz.ArchiveBean;
import com.dorrolor.hokai.jiadingapplication.beanz.ArchiveListBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 区人大代表会议档案列表
 */
public class QuRenDaiMeetingActivity extends BaseActivity implements View.OnClickListener, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "QuRenDaiMeetingActivity";

    private View back;
    private TextView beforeTitle, title;
    private QuDaiBiaoMettingAdapter adapter;
    /**
     * The same list instance is handed to the adapter in init, and the callbacks change it in
     * place before calling notifyDataSetChanged. Reassigning it after init would leave the adapter
     * showing the old list.
     */
    private List<NoticeDetailBean> datas;
    private RefreshLayout swipeRefreshLayout;
    private EmptyView mEmptyView;
    private ListView listView;
    private MyOnClickListener myOnClickListener;
    Intent intent;
    /**
     * One-based page number sent as pageNo. It is reset to 1 on refresh and incremented before
     * each load-more request.
     */
    private int currentPage = 1;
    /**
     * Sent as pageSize. A reply with fewer rows than this is treated as the last page and disables
     * load-more: 40 rows keeps load-more on, 25 turns it off.
     */
    private final int pageCount = 40;
    /**
     * Records whether ACTION_REFRESH or ACTION_LOADMORE started the latest request. It is read
     * only when a reply arrives, so overlapping requests are all handled by the value set last.
     */
    private int currentAction = 0;
    private String curUrl = "";
    /**
     * Taken from the touserId extra in init and sent as userId by addScore and repairSign.
     * getNoticeList sends the logged-in user's id as userId instead.
     */
    private String userId;

    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qu_ren_dai_meeting);

        // The order matters: setListener and init use the views that findView assigns.
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);

        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) findViewById(R.id.listview);
        // A transparent divider 18 pixels high leaves a gap between rows without drawing a line.
        listView.setDivider(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        listView.setDividerHeight(18);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
    }

    @Override
    public void init() {
        intent = getIntent();
        // The extras are keyed by string resource values, so the launching screen must use the
        // same keys.
        beforeTitle.setText(intent.getStringExtra(getString(R.string.beforeTitle)));
        title.setText(intent.getStringExtra(getString(R.string.name)));
        userId = intent.getStringExtra(getString(R.string.touserId));

        datas = new ArrayList<>();
        adapter = new QuDaiBiaoMettingAdapter(datas, context);

        myOnClickListener = new MyOnClickListener();
        // The adapter forwards per-row score and sign-in taps to this listener.
        adapter.setmClickListener(myOnClickListener);

        swipeRefreshLayout.setColorSchemeResources(R.color.topbarColor, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        listView.setAdapter(adapter);
        // currentAction starts at ACTION_REFRESH, so the first reply replaces the empty list. The
        // loading view stays up until that reply arrives.
        mEmptyView.showLoadingView();
        getNoticeList();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        currentAction = ACTION_REFRESH;
        // Restarts at page 1. Whether load-more is enabled is left as the last reply set it.
        currentPage = 1;
        getNoticeList();
    }

    @Override
    public void onLoad() {
        currentAction = ACTION_LOADMORE;
        // The page advances before the request is sent. The same counter is used when the reply is
        // appended.
        currentPage++;
        getNoticeList();
    }

    /**
     * Builds the form from the stored user's id and token, the current page, the archive id extra
     * (keyed by R.string.id), the page size and the year extra.
     */
    private void getNoticeList() {
        final UserInfo userInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder().add("userId", userInfo.getId()).add("accessToken", userInfo.getAccessToken())
                .add("pageNo", String.valueOf(currentPage)).add("archiveId", getIntent().getStringExtra(getString(R.string.id))).add("pageSize", String.valueOf(pageCount));
        builder.add("year", getIntent().getStringExtra("year"));
        // With int extra type equal to 1, the touserId extra is sent. Otherwise, including when
        // type is absent (default 0), the logged-in user's own id is sent.
        if (getIntent().getIntExtra("type", 0) == 1) {
            Log.e("zmm", "由工作人员进来");
            builder.add("touserId", getIntent().getStringExtra("touserId"));
        } else {
            builder.add("touserId", userInfo.getId());
        }
        // Logs a query-string form of the request for debugging. It is assembled separately from
        // the form body and is not what gets posted.
        Log.e(TAG,OkHttpHelper.getAbsoluteUrl("notice/archive/list?") + "userId=" + userInfo.getId() + "&archiveId=" +
                intent.getStringExtra("id") + "&year=2016&touserId=" + getIntent().getStringExtra("touserId"));
        OkHttpHelper.getInstance().post("notice/archive/list?", builder, new MyCallback<ArchiveListBean>() {

            @Override
            public void onSuccess(ArchiveListBean response) {
                try {
                    // The spinner is stopped and the empty view hidden before the code is checked,
                    // so both happen on every parsed reply.
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    // This endpoint signals success with code 0, whereas addScore and repairSign
                    // check for 200.
                    if (response.getCode() == 0) {
                        List<ArchiveBean> list = response.getData();
                        // Returns before the switch, so datas and the adapter stay as they were.
                        if (list == null || list.size() <= 0) {
                            mEmptyView.showEmptyView();
                            return;
                        }
                        // Only the first ArchiveBean's inner list is used. This local name shadows
                        // the field, hence the explicit QuRenDaiMeetingActivity.this.datas below.
                        List<NoticeDetailBean> datas = list.get(0).getList();
                        switch (currentAction) {
                            case ACTION_REFRESH:
                                // The list is cleared before checking the new page, so an empty
                                // refresh leaves no stale rows and shows the empty view.
                                QuRenDaiMeetingActivity.this.datas.clear();
                                if (datas != null && datas.size() > 0) {
                                    QuRenDaiMeetingActivity.this.datas.addAll(datas);
                                    if (datas.size() < pageCount)
                                        swipeRefreshLayout.setIsEnableLoadMore(false);
                                    else
                                        swipeRefreshLayout.setIsEnableLoadMore(true);

                                } else {
                                    mEmptyView.showEmptyView();
                                }
                                adapter.notifyDataSetChanged();
                                break;
                            case ACTION_LOADMORE:
                                // Ends the load-more indicator. An empty page appends nothing and
                                // leaves the load-more setting unchanged.
                                swipeRefreshLayout.setLoading(false);
                                if (datas != null && datas.size() > 0) {
                                    QuRenDaiMeetingActivity.this.datas.addAll(datas);
                                    if (datas.size() < pageCount)
                                        swipeRefreshLayout.setIsEnableLoadMore(false);
                                    else
                                        swipeRefreshLayout.setIsEnableLoadMore(true);
                                }
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        // A non-zero code only shows the server message; the list is not touched.
                        Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Request request) {
                // The retry button reissues the request with the same currentAction and
                // currentPage that failed.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mEmptyView.showLoadingView();
                        getNoticeList();
                    }
                });
            }
        });
    }

    /**
     * Routes the adapter's row callbacks to the activity's dialog and sign-in methods.
     */
    private class MyOnClickListener implements QuDaiBiaoMettingAdapter.MyClickListener {
        @Override
        public void addScore(NoticeDetailBean item) {
            showDialog(item);
        }

        @Override
        public void committeeRepairSign(NoticeDetailBean item, View view) {
            repairSign(item, view);
        }
    }


    /**
     * Opens a numeric, decimal-capable input dialog. Confirming with empty text shows a prompt and
     * keeps the dialog open. Any other text is posted by addScore as the raw string, and the
     * dialog is dismissed.
     */
    private void showDialog(final NoticeDetailBean item) {
        final MyAlertInputDialog myAlertInputDialog = new MyAlertInputDialog(this).builder()
                .setTitle("请输入分数")
                .setEditType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setEditText("请输入分数");
        myAlertInputDialog.setPositiveButton("确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputNumber = myAlertInputDialog.getContentEditText().getText().toString();
                // Only the empty string is rejected here; the value is not parsed locally.
                if ("".equals(inputNumber)) {
                    Toast("请输入分数");
                } else {
                    addScore(inputNumber, item);
                    myAlertInputDialog.dismiss();
                }
            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAlertInputDialog.dismiss();
            }
        });
        myAlertInputDialog.show();
    }

    /**
     * 加分后台接口
     *
     * @param inputNumber 添加的分数
     * @param item        bean实体
     */
    private void addScore(String inputNumber, NoticeDetailBean item) {
        // Posts the touserId-derived userId, the stored token, the row's notice id, the archive id
        // extra and the entered points.
        showLoadDialog("正在提交...");
        final UserInfo userInfo = AppHelper.getUserInfo(QuRenDaiMeetingActivity.this);
        FormEncodingBuilder builder = new FormEncodingBuilder().add("userId", userId).add("accessToken", userInfo.getAccessToken())
                .add("noticeId", item.getId()).add("archiveId", getIntent().getStringExtra(getString(R.string.id))).add("point", inputNumber);
        OkHttpHelper.getInstance().post("notice/point/addPoint?", builder, new MyCallback<RootBean>() {
            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("加分失败");
            }

            @Override
            public void onSuccess(RootBean response) {
                try {
                    dismissLoadDialog();
                    // On code 200, onRefresh reloads from page 1 so the updated row is shown. Any
                    // other code shows the server message.
                    if (response.getCode() == 200) {
                        Toast("加分成功");
                        onRefresh();
                    } else {
                        Toast(response.getMsg());
                    }
                } catch (Exception e) {
                    // An exception thrown while handling the reply is only logged.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }
        });
    }

    /**
     * 补签
     *
     * @param item        bean实体
     * @param v           补签成功后隐藏的视图
     */
    private void repairSign(NoticeDetailBean item, final View v) {
        // Posts only userId, token and the row's notice id.
        showLoadDialog("正在补签...");
        final UserInfo userInfo = AppHelper.getUserInfo(QuRenDaiMeetingActivity.this);
        FormEncodingBuilder builder = new FormEncodingBuilder().add("userId", userId).add("accessToken", userInfo.getAccessToken())
                .add("noticeId", item.getId());
        OkHttpHelper.getInstance().post("invitecode/committeeRepairSign?", builder, new MyCallback<RootBean>() {
            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("补签失败");
            }

            @Override
            public void onSuccess(RootBean response) {
                try {
                    dismissLoadDialog();
                    if (response.getCode() == 200) {
                        Toast("补签成功");
                        // Hides the row view passed in by the adapter at once, before the
                        // refreshed list arrives to rebuild the rows.
                        v.setVisibility(View.GONE);
                        onRefresh();
                    } else {
                        Toast(response.getMsg());
                    }
                } catch (Exception e) {
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }
        });
    }
}
