/*
 * Loads one member's score breakdown for a year from notice/archive/credit? and shows it as a list
 * with the total above. init reads the member and year, decides whether the add-points button
 * shows, then starts getData. getData's callback splits the reply into the total field and the
 * list rows. Pull-to-refresh, the retry button and a confirmed add-points result all call getData
 * again. total is shared by showTotal, the response handler and goBack, so the value handed back
 * on exit is the last one loaded, or "0"; both the title-bar back and the hardware back key go
 * through goBack.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activityz.DaiBiaoSuggestActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.QuRenDaiMeetingActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.ScoreAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.ScoreBean;
import com.dorrolor.hokai.jiadingapplication.bean.ScoreModel;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 一位委员本年度的履职档案：各档案的得分（notice/archive/credit?），总分在上方。
 * <p>
 * 调用方在 R.string.user 放该委员（UserInfo），可选 R.string.type（身份文字）和 R.string.pos（列表行号）。
 * 返回时以 RESULT_OK 带回 R.string.score（总分）和 R.string.pos，调用方据此更新那一行。
 * 每行打开的页面与“个人履职”相同，只是针对这位委员；机关人员（角色 1）另有“加分”（EditeScoreActivity），加分成功后重新加载。
 */
public class AllScoreActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
    private static final String TAG = "AllScoreActivity";
    /**
     * Request code for EditeScoreActivity; onActivityResult reloads only for this code together
     * with RESULT_OK.
     */
    private static final int CODE_ADD_SCORE = 100;
    /**
     * 服务器用这个 key 返回总分，它不作为一行显示
     */
    private static final String KEY_TOTAL = "用户积分总数";

    private View back;
    private TextView beforeTitle;
    private TextView title;
    private Button addScoreBtn;
    private TextView tvName;
    private TextView tvTotal;
    private ListView listView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EmptyView mEmptyView;

    private ScoreAdapter adapter;
    private List<ScoreModel> list = new ArrayList<>();
    private UserInfo user;
    /**
     * 总分；加载成功前为 "0"
     */
    private String total = "0";
    /**
     * Taken from MyApplication.curYear in init and sent both to the server and to every screen
     * opened from a row.
     */
    private String year;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_score);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        back = findViewById(R.id.back);
        beforeTitle = (TextView) findViewById(R.id.beforeTitle);
        title = (TextView) findViewById(R.id.title);
        addScoreBtn = (Button) findViewById(R.id.submitTitle);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        listView = (ListView) findViewById(R.id.listview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mEmptyView = (EmptyView) findViewById(R.id.emptyView);
    }

    @Override
    public void setListener() {
        back.setOnClickListener(this);
        addScoreBtn.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void init() {
        user = (UserInfo) getIntent().getSerializableExtra(getString(R.string.user));
        year = MyApplication.curYear;
        beforeTitle.setText("返回");
        title.setText("履职档案");
        // Only staff may add points to a member's record.
        if (AppHelper.getCurRosr(context) == 1) {
            addScoreBtn.setVisibility(View.VISIBLE);
            addScoreBtn.setText("加分");
        } else {
            addScoreBtn.setVisibility(View.GONE);
        }
        // The header is the name, a tab, then the optional type text, e.g. "name\ttype"; either
        // part may be missing, which leaves only the other.
        StringBuilder name = new StringBuilder();
        if (user != null && !TextUtils.isEmpty(user.getName())) {
            name.append(user.getName());
        }
        String type = getIntent().getStringExtra(getString(R.string.type));
        if (!TextUtils.isEmpty(type)) {
            name.append("\t").append(type);
        }
        tvName.setText(name.toString());
        // Shows the year with "0" before any data arrives, so the header never shows an empty
        // total.
        showTotal();
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        adapter = new ScoreAdapter(context, list);
        listView.setAdapter(adapter);
        // Without a member there is nothing to request, so the empty view is shown and no request
        // is made; onRefresh and the add-points button check the same case.
        if (user == null) {
            mEmptyView.showEmptyView();
            return;
        }
        mEmptyView.showLoadingView();
        getData();
    }

    private void showTotal() {
        tvTotal.setText(year + "年度总分：" + total + " 分");
    }

    private void getData() {
        MyParams params = OkHttpHelper.getPublicParams();
        // year and touserId pick whose record and which year the server returns; both come from
        // init.
        params.addFormDataPart("year", year);
        params.addFormDataPart("touserId", user.getId());
        OkHttpHelper.getInstance().post("notice/archive/credit?", params, new MyCallback<ScoreBean>() {
            @Override
            public void onSuccess(ScoreBean scoreBean) {
                try {
                    // The spinner and loading view are cleared first, so they end whether or not
                    // the code is 0.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    if (scoreBean.getCode() == 0) {
                        // The rows are cleared only on a code-0 reply, so a failed refresh keeps
                        // the rows already shown.
                        list.clear();
                        List<ScoreModel> data = scoreBean.getData();
                        if (data != null) {
                            for (ScoreModel model : data) {
                                // The total entry is pulled out of the rows: a reply of [提案 3,
                                // 用户积分总数 12] leaves one row and sets total to "12"; an empty count
                                // becomes "0".
                                if (KEY_TOTAL.equals(model.getKey())) {
                                    total = TextUtils.isEmpty(model.getCount()) ? "0" : model.getCount();
                                } else {
                                    list.add(model);
                                }
                            }
                        }
                        showTotal();
                        // hideView already ran above, so the empty view returns only when no rows
                        // remain once the total is removed.
                        if (list.size() == 0) {
                            mEmptyView.showEmptyView();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast(scoreBean.getMsg());
                        showError();
                    }
                } catch (Exception e) {
                    // Any exception while applying the reply is only logged, and the screen keeps
                    // whatever state it had reached.
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }

            @Override
            public void onError(Request request) {
                mSwipeRefreshLayout.setRefreshing(false);
                showError();
            }
        });
    }

    /**
     * Each call sets a fresh retry listener; a retry shows the loading view and reloads without
     * the swipe spinner.
     */
    private void showError() {
        mEmptyView.showErrorView();
        mEmptyView.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.showLoadingView();
                getData();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The spinner must be stopped here, because with no request sent no callback will stop it.
        if (user == null) {
            mSwipeRefreshLayout.setRefreshing(false);
            return;
        }
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                goBack();
                break;
            case R.id.submitTitle:
                // EditeScoreActivity receives the member id under the plain key "id", not under a
                // resource-string key.
                if (user == null) return;
                Intent intent = new Intent(context, EditeScoreActivity.class);
                intent.putExtra("id", user.getId());
                startActivityForResult(intent, CODE_ADD_SCORE);
                break;
        }
    }

    /**
     * Each archive opens the screen that “个人履职” opens for it, for this member.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the current rows are ignored.
        if (position < 0 || position >= list.size()) return;
        ScoreModel scoreModel = list.get(position);
        String userId = user.getId();
        // Rows are routed first by archive id (18, 48, 47), then by type "8", and anything else
        // opens QuRenDaiMeetingActivity; because the checks run in that order, a row with archive
        // id 18 and type 8 still opens DaiBiaoSuggestActivity.
        if ("18".equals(scoreModel.getArchiveId())) {
            Intent intent = new Intent(context, DaiBiaoSuggestActivity.class);
            intent.putExtra(getString(R.string.id), scoreModel.getArchiveId());
            intent.putExtra(getString(R.string.beforeTitle), "履职档案");
            intent.putExtra(getString(R.string.year), year);
            intent.putExtra(getString(R.string.type), 1);
            intent.putExtra(getString(R.string.name), scoreModel.getKey());
            startActivity(intent);
        } else if ("48".equals(scoreModel.getArchiveId())) {
            Intent intent = new Intent(context, TiAnActivity.class);
            intent.putExtra(getString(R.string.year), year);
            // TiAnActivity is told which endpoint to load through "url", so the same screen serves
            // this branch and the type-8 branch, which uses archive/archiveDetail?.
            intent.putExtra("url", "proposalpoint/getByUserid?");
            intent.putExtra("title", scoreModel.getKey());
            intent.putExtra("userid", userId);
            startActivity(intent);
        } else if ("47".equals(scoreModel.getArchiveId())) {
            Intent intent = new Intent(context, LvZhiSheQingListActivity.class);
            // Extra keys differ per target: some are resource strings, others are plain strings
            // such as lower-case "touserid", and each must match what its target reads.
            intent.putExtra("touserid", userId);
            intent.putExtra("title", scoreModel.getKey());
            intent.putExtra(getString(R.string.year), year);
            startActivity(intent);
        } else if ("8".equals(scoreModel.getType())) {
            Intent intent = new Intent(context, TiAnActivity.class);
            intent.putExtra("archid", scoreModel.getArchiveId());
            intent.putExtra(getString(R.string.year), year);
            intent.putExtra("title", scoreModel.getKey());
            intent.putExtra("url", "archive/archiveDetail?");
            intent.putExtra("userid", userId);
            startActivity(intent);
        } else {
            Intent intent = new Intent(context, QuRenDaiMeetingActivity.class);
            intent.putExtra(getString(R.string.id), scoreModel.getArchiveId());
            intent.putExtra(getString(R.string.name), scoreModel.getKey());
            intent.putExtra(getString(R.string.year), year);
            intent.putExtra(getString(R.string.beforeTitle), "履职档案");
            intent.putExtra(getString(R.string.touserId), userId);
            // type 1 tells the archive list it is showing someone else's record.
            UserInfo me = AppHelper.getUserInfo(context);
            // Viewing one's own record sends no type; if no logged-in user is stored, the record
            // is treated as someone else's and type 1 is sent.
            if (me == null || !userId.equals(me.getId())) {
                intent.putExtra("type", 1);
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed add reloads; cancelling the add screen leaves the list as it is.
        if (requestCode == CODE_ADD_SCORE && resultCode == RESULT_OK) {
            mEmptyView.showLoadingView();
            getData();
        }
    }

    /**
     * Hands the total and the caller's row back, so a list opened for a result can show the new
     * score.
     */
    private void goBack() {
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.score), total);
        // pos is echoed back unchanged, or -1 when the caller gave none, so the caller can find
        // the row to update.
        intent.putExtra(getString(R.string.pos), getIntent().getIntExtra(getString(R.string.pos), -1));
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed so the screen always finishes through goBack, carrying the total and
        // pos with RESULT_OK.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
