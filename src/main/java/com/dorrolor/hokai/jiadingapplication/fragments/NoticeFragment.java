/*
 * Shows a paged list of notices fetched by form-encoded POST, with pull-to-refresh, load-more,
 * tap-to-open detail and a bottom dialog that picks a notice type before launching creation. The
 * datas list is built in onCreate and backs the adapter, so init can attach it and each response
 * or created notice mutates it in place before notifying the adapter. onRefresh and onLoad set
 * currentPage and currentAction, then call getNoticeList, whose callback applies the response
 * according to the action captured at send time. A notice created elsewhere comes back through
 * onActivityResult and is inserted at the top.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.CreateNoticeActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.NewAttendInfoActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.GroupAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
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
 * The fragment registers itself as the refresh, load-more, item-click and click listener, so each
 * callback below serves views from both the fragment layout and the choice dialog.
 */
public class NoticeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, RefreshLayout.OnLoadListener {

    private RefreshLayout swipeRefreshLayout;
    private EmptyView mEmptyView;
    private ListView listView;
    /**
     * Request code passed by dismiss when starting the creation screen and matched in
     * onActivityResult to accept the returned notice.
     */
    public static final int CODE_CREATE_NOTICE = 111;
    public static final int CODE_CREATE_TEST_NOTICE = 112;

    private TextView tvTitle;
    private Button createNoticeBtn;
    private Button btnTest;
    private Button btnOfficial;
    private Animation inAnimation;
    private RelativeLayout layout;
    private Animation outAnimation;
    private GroupAdapter adapter;
    /**
     * Backing list shared by the adapter; list positions are one higher than indices here because
     * of the empty header view added in init.
     */
    private List<NoticeDetailBean> datas;
    private static final String TAG = "NoticeFragment";

    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    /**
     * One-based page number sent as pageNo: onRefresh resets it to 1, onLoad increments it before
     * the request is sent.
     */
    private int currentPage = 1;
    /**
     * Page size sent as pageSize and compared with each returned page: 25 items disables
     * load-more, while exactly 40 keeps it enabled, so a further load may return an empty page.
     */
    private final int pageCount = 40;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private Dialog dialog;

    /**
     * Set by onRefresh or onLoad just before getNoticeList; the first request from init uses the
     * initial value, a refresh.
     */
    private int currentAction = ACTION_REFRESH;

    /**
     * Taken from the first argument and shown in the title view by init.
     */
    private String title;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NoticeFragment.
     */
    public static NoticeFragment newInstance(String param1, String param2) {
        // Parameters go into the arguments Bundle, which onCreate reads back into mParam1, mParam2
        // and title.
        NoticeFragment fragment = new NoticeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public NoticeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            title = mParam1;
        }
        // Created here rather than in init so the adapter and its list exist before the view is
        // built and outlive a reused view.
        datas = new ArrayList<>();
        adapter = new GroupAdapter(datas, context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment supplies no view, and init, including the first fetch,
        // does not run.
        if (container == null) {
            return null;
        }
        // The inflated view is kept in mView, so init and its initial request run only the first
        // time a view is created.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_notice_layout, null);
            init(mView);
        }
        return mView;
    }

    public void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        swipeRefreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        listView = (ListView) view.findViewById(R.id.listview);
        tvTitle = (TextView) view.findViewById(R.id.title);
        createNoticeBtn = (Button) view.findViewById(R.id.newNotice);
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.in_from_bottom);
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.out_to_bottom);

        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        swipeRefreshLayout.setOnRefreshListener(this);
        createNoticeBtn.setOnClickListener(this);
        swipeRefreshLayout.setOnLoadListener(this);
        listView.setOnItemClickListener(this);

        // An empty header occupies list position 0; onItemClick subtracts one to reach the datas
        // index.
        View headerView = new View(getContext());
        tvTitle.setText(title);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        // The loading view stays up until getNoticeList's callback hides it or replaces it with
        // the empty or error view.
        mEmptyView.showLoadingView();
        getNoticeList();


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned bean is inserted at index 0 and the list scrolled to its top; the empty
        // view is hidden because the list may have been empty before.
        if (requestCode == CODE_CREATE_NOTICE && data != null) {
            mEmptyView.hideView();
            NoticeDetailBean bean = (NoticeDetailBean) data.getSerializableExtra("NoticeDetailBean");
            datas.add(0, bean);
            adapter.notifyDataSetChanged();
            listView.setSelection(0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header and is ignored; tapping position 3 opens datas[2] and passes
        // index 2 along with its id, type and the bean itself.
        if (position > 0) {
            NoticeDetailBean data = datas.get(position - 1);
            Intent intent = new Intent(context, NewAttendInfoActivity.class);
            intent.putExtra(getString(R.string.id), data.getId());
            intent.putExtra(getString(R.string.noticeType), data.getType());
            intent.putExtra(getString(R.string.noticeBean), data);
            intent.putExtra(getString(R.string.pos), position - 1);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids tell apart the fragment's create button from the dialog's background and two type
        // buttons, which all share this listener.
        switch (v.getId()) {
            case R.id.newNotice:
                showDialog();
                break;
            case R.id.layout:
                dialog.dismiss();
                break;
            case R.id.btn_offical: // 正式通知
                dismiss("2");
                break;
            case R.id.btn_test: // 预通知
                dismiss("1");
                break;
        }
    }

    /**
     * Closes the choice dialog first, then starts the creation screen for a result under
     * CODE_CREATE_NOTICE with the chosen type.
     */
    private void dismiss(String noticeType) {
        dialog.dismiss();
        ActivityUtils.toForResult(context, CreateNoticeActivity.class, CODE_CREATE_NOTICE, noticeType);
    }

    /**
     * A new dialog is built on every call and stored in the dialog field, which onClick and
     * dismiss use to close it.
     */
    private void showDialog() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.notice_choose_dialog, null);
        dialog = new Dialog(getContext(), R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The window spans the full screen with y set to the screen height; touching the
        // background layout closes the dialog through onClick.
        final int screenHeight = getActivity().getWindowManager().getDefaultDisplay()
                .getHeight();
        wl.y = screenHeight;
        // 设置显示位置
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        // Listeners are looked up from this dialog's inflated view, so each new dialog gets its
        // own wiring to this fragment.
        btnOfficial = (Button) view.findViewById(R.id.btn_offical);
        btnTest = (Button) view.findViewById(R.id.btn_test);
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        btnTest.setOnClickListener(this);
        layout.setOnClickListener(this);
        btnOfficial.setOnClickListener(this);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1 and will replace the list contents rather than
        // append.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getNoticeList();
    }

    @Override
    public void onLoad() {
        // Load-more requests the next page and appends its items in the callback.
        currentAction = ACTION_LOADMORE;
        currentPage++;
        getNoticeList();
    }

    private void getNoticeList() {

        // Credentials are read on every request and sent as form fields with the page number and
        // size.
        UserInfo info = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", info.getId())
                .add("accessToken", info.getAccessToken())
                .add("pageNo", String.valueOf(currentPage))
                .add("pageSize", String.valueOf(pageCount));

        final int action = currentAction;
        OkHttpHelper.getInstance().post("notice/worker/list?", builder, new MyCallback<NoticeListBean>() {
            @Override
            public void onSuccess(NoticeListBean result) {

                try {
                    // Either action first stops the refresh spinner and hides the empty view; a
                    // non-zero code only shows the server message and leaves the list as it was.
                    swipeRefreshLayout.setRefreshing(false);
                    mEmptyView.hideView();
                    if (result.getCode() == 0) {
                        //操作成功
                        NoticeListBean.NoticeList data = result.getData();

                        // With no data object the list and the load-more setting are left
                        // unchanged.
                        if (data == null) {
                            return;
                        }
                        List<NoticeDetailBean> list = data.getList();
                        // The action is captured when the request is sent, so each response is
                        // applied as the action that started it.
                        switch (action) {
                            case ACTION_REFRESH:
                                // Refresh clears old items first; an empty or missing page shows
                                // the empty view and keeps the previous load-more setting.
                                datas.clear();
                                if (list != null && list.size() > 0) {
                                    datas.addAll(list);
                                    // A page shorter than pageCount is taken as the last one, so
                                    // further loading is turned off.
                                    if (list.size() < pageCount) {
                                        swipeRefreshLayout.setIsEnableLoadMore(false);
                                    } else {

                                        swipeRefreshLayout.setIsEnableLoadMore(true);
                                    }
                                } else {
                                    mEmptyView.showEmptyView();
                                }
                                adapter.notifyDataSetChanged();
                                break;

                            case ACTION_LOADMORE:
                                // Load-more appends after existing items; an empty page adds
                                // nothing and leaves load-more as it was.
                                swipeRefreshLayout.setLoading(false);
                                if (list != null && list.size() > 0) {
                                    datas.addAll(list);
                                    if (list.size() < pageCount) {
                                        swipeRefreshLayout.setIsEnableLoadMore(false);
                                    } else {
                                        swipeRefreshLayout.setIsEnableLoadMore(true);
                                    }
                                }
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    } else {
                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Request request) {
                // On failure with nothing loaded, the error view offers a retry that repeats the
                // same page and action without resetting them.
                swipeRefreshLayout.setRefreshing(false);
                swipeRefreshLayout.setLoading(false);
                // When items are already shown they stay visible and no error view covers them;
                // only an empty list gets the error view.
                if (!datas.isEmpty()) {
                    return;
                }
                mEmptyView.showErrorView();
                // Retry shows the loading view again before repeating the request.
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


}
