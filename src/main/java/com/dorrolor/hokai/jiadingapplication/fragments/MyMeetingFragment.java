/*
 * Lists the current user's meeting notices in pages of 20, refreshed by pull and extended by
 * load-more, through MettingAdapter2. The triggers and the shared callback share currentPage and
 * currentAction. A refresh resets to page 1 and clears the list on success; load-more raises the
 * page and appends. Rows change in place through stateChange, which receives the adapter's reply
 * results, the absence-reason result, and rows fetched again after the detail screen returns their
 * position.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activityz.MeetingDetailActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.MettingAdapter2;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeDetailBean;
import com.dorrolor.hokai.jiadingapplication.bean.NoticeListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 委员的会议列表（notice/people/list?）：每行可确认参加或无法参加，点击打开会议详情，返回时更新该行。
 */
public class MyMeetingFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        RefreshLayout.OnLoadListener, AdapterView.OnItemClickListener, MettingAdapter2.OnStateChangeListener {
    /**
     * Request code for MeetingDetailActivity; its result is expected to carry the row position
     * back under R.string.pos.
     */
    public static final int CODE_DETAIL = 102;
    /** MettingAdapter2 opens AbsenceReasonActivity with this request code */
    private static final int CODE_ABSENCE_REASON = 100;
    /**
     * currentAction records which trigger started the pending request; onSuccess clears the list
     * only for ACTION_REFRESH.
     */
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    private RefreshLayout swipeRefreshLayout;
    private EmptyView mEmptyView;
    private ListView listView;
    private MettingAdapter2 adapter;
    private List<NoticeDetailBean> datas;
    /**
     * A 1-based page number, sent as pageNo; onLoad raises it before it sends the request.
     */
    private int currentPage = 1;
    private final int pageCount = 20;
    private int currentAction = ACTION_REFRESH;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        datas = new ArrayList<>();
        // The adapter is created before the view, so it keeps datas across view recreations, and
        // it is given this fragment as its listener for reply results.
        adapter = new MettingAdapter2(datas, context, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is made and nothing loads.
        if (container == null) {
            return null;
        }
        if (mView == null) {
            // Inflated without a parent, so the root tag's layout params are not applied. The view
            // is kept in mView, so init and its first load run only once.
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_my_meeting_layout, null);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        adapter.setmListView(listView);
        // The loading view covers the list until the first answer arrives; onSuccess hides it.
        mEmptyView.showLoadingView();
        getMeetingList();
    }

    @Override
    public void onRefresh() {
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getMeetingList();
    }

    @Override
    public void onLoad() {
        currentAction = ACTION_LOADMORE;
        currentPage++;
        getMeetingList();
    }

    private void getMeetingList() {
        // Needs a logged-in user; a null UserInfo would throw on the next line.
        UserInfo info = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", info.getId())
                .add("accessToken", info.getAccessToken())
                .add("pageNo", String.valueOf(currentPage))
                .add("pageSize", String.valueOf(pageCount));
        OkHttpHelper.getInstance().post("notice/people/list?", builder, new MyCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean result) {
                // Both spinners stop before the outcome is checked, so a rejected or empty answer
                // doesn't leave either one running.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                mEmptyView.hideView();
                // A non-zero code or missing data shows the server's message and leaves the list
                // unchanged, even on a refresh.
                if (result.getCode() != 0 || result.getData() == null) {
                    Toast(result.getMsg());
                    return;
                }
                List<NoticeDetailBean> list = result.getData().getList();
                if (currentAction == ACTION_REFRESH) {
                    datas.clear();
                }
                if (list != null) {
                    datas.addAll(list);
                }
                // Load-more stays on only after a full page: 20 items allow another page, while 13
                // items mean the end.
                swipeRefreshLayout.setIsEnableLoadMore(list != null && list.size() >= pageCount);
                // The empty view returns only when nothing is left after merging, for example when
                // a refresh brings an empty list.
                if (datas.isEmpty()) {
                    mEmptyView.showEmptyView("暂无会议");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request) {
                // An error stops the refresh spinner and shows the error view; its retry button
                // sends again with the same page and action.
                swipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getMeetingList();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes datas directly, which holds only while the ListView has no header rows.
        NoticeDetailBean bean = datas.get(position);
        Bundle bundle = new Bundle();
        bundle.putString(getString(R.string.id), bean.getId());
        // Any type other than "1", null included, is sent as "0".
        bundle.putString(getString(R.string.noticeType), "1".equals(bean.getType()) ? "1" : "0");
        // The position goes out and comes back in the result, so onActivityResult knows which row
        // to fetch again.
        bundle.putInt(getString(R.string.pos), position);
        ActivityUtils.toForResult(context, MeetingDetailActivity.class, bundle, CODE_DETAIL);
    }

    /** 回复后服务器返回的通知替换列表中同一条 */
    @Override
    public void stateChange(List<NoticeDetailBean> list, String isread, String type) {
        // Matches by id and replaces every row with that id. Beans that are not in the list are
        // ignored, and isread and type are not used here.
        for (NoticeDetailBean bean : list) {
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).getId().equals(bean.getId())) {
                    datas.set(i, bean);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, or a result with no Intent, changes nothing.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == CODE_ABSENCE_REASON) {
            // Changed notices arrive under R.string.list and are applied the same way as an
            // adapter reply.
            List<NoticeDetailBean> list = (List<NoticeDetailBean>) data.getSerializableExtra(getString(R.string.list));
            if (list != null) {
                stateChange(list, null, null);
            }
        } else if (requestCode == CODE_DETAIL) {
            // pos is checked against the current list size, because a refresh may have shrunk the
            // list while the detail screen was open.
            int pos = data.getIntExtra(getString(R.string.pos), -1);
            if (pos >= 0 && pos < datas.size()) {
                updateRow(datas.get(pos).getId());
            }
        }
    }

    /** 从详情返回：重新取这条通知（已读、参会状态都可能变了） */
    private void updateRow(String id) {
        UserInfo info = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", info.getId())
                .add("accessToken", info.getAccessToken())
                .add("id", id);
        // notice/get returns one notice. On success it is wrapped in a one-item list, so
        // stateChange replaces the matching row.
        OkHttpHelper.getInstance().post("notice/get?", builder, new MyCallback<NoticeBean>() {
            @Override
            public void onSuccess(NoticeBean response) {
                if (response.getCode() == 0 && response.getData() != null) {
                    List<NoticeDetailBean> list = new ArrayList<>();
                    list.add(response.getData());
                    stateChange(list, null, null);
                }
            }

            // On failure the row keeps its old state and no message is shown.
            @Override
            public void onError(Request request) {
            }
        });
    }
}
