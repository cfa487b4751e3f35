/*
 * Shows a paged list of section entries, 40 rows per page, fetched from "section/tiAn?" when the
 * title argument is 提案 and from "section/sheqingminyi?" otherwise. Pull-to-refresh resets to page
 * 1 and replaces the list, and load-more asks for the next page and appends it. currentAction
 * tells the shared callback which of the two is running. A failed load-more moves the page back so
 * a retry fetches the same page. Tapping a row opens an activity chosen by the row's id.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.LvZhiSheQingListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.ProposalListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SectionListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SheQingDataListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SheQingListActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.SheQingAdapter2;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.TabBean;
import com.dorrolor.hokai.jiadingapplication.bean.TabData;
import com.dorrolor.hokai.jiadingapplication.bean.TabModel;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * @Content 社情民意
 *
 */
public class SheQingFragment extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Read from ARG_PARAM1 in onCreate; getList calls title.equals, so the fragment needs a
     * non-null first argument from newInstance.
     */
    private String title;
    private String mParam2;
    /**
     * One-based page number sent as pageNo; it changes only through onRefresh, onLoad and the
     * rollback after a failure.
     */
    private int currentPage = 1;
    private final int pageCount = 40;

    private EmptyView emptyView;
    private ListView listView;
    private List<TabModel> list;
    private SheQingAdapter2 adapter;
    private RefreshLayout refreshLayout;

    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;

    /**
     * Lets the single callback choose between replacing the list (refresh) and appending to it
     * (load-more).
     */
    private int currentAction = ACTION_REFRESH;

    /**
     * Set only when the host activity implements the interface, and cleared on detach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment SheQingFragment.
     */

    public static SheQingFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle so they survive when the framework recreates the fragment.
        SheQingFragment fragment = new SheQingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public SheQingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container the fragment creates no view and makes no request.
        if (container == null) {
            return null;
        }

        // The view is cached in mView, so init and the first request run only once per fragment
        // instance.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_news, container, false);
            init(mView);
        }

        return mView;
    }

    private void init(View view) {
        refreshLayout = (RefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        emptyView = (EmptyView) view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.listview);

        // The adapter holds this same list instance, so the callback changes the list and then
        // calls notifyDataSetChanged.
        list = new ArrayList<>();
        adapter = new SheQingAdapter2(context, list, R.layout.item_section_list);

        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // An empty header is added before setAdapter and moves every row down one position, which
        // onItemClick corrects for.
        View headerView = new View(context);
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);

        // The loading view stays up until the first response; both callbacks hide it or replace it
        // with the error view.
        emptyView.showLoadingView();

        getList();
    }

    /**
     * Forwards the uri only when a host listener was attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // With one header, tapping position 1 gives list index 0; tapping the header gives -1 and
        // is ignored.
        int headerCount = listView.getHeaderViewsCount();
        i -= headerCount;
        if (i < 0)
            return;

        Intent intent;
        TabModel tabModel = list.get(i);
        String id = tabModel.getId();
        String name = tabModel.getName();

        // Ids 118, 119, 124 and 125 each open their own activity; any other id opens
        // SheQingDataListActivity with that id.
        if ("118".equals(id)) {
            intent = new Intent(context, SectionListActivity.class);
            intent.putExtra("title", name);
            intent.putExtra("isVisibilty", true);
            startActivity(intent);
        } else if ("119".equals(id)) {
            intent = new Intent(context, SheQingListActivity.class);
            intent.putExtra("title", name);
            startActivity(intent);
        } else if ("124".equals(id)) {
            intent = new Intent(context, LvZhiSheQingListActivity.class);
            // This branch also passes the current user id, societyFlag "0" and the current year
            // from MyApplication.
            intent.putExtra("touserid", AppHelper.getUserId(MyApplication.getContext()));
            intent.putExtra("title", name);
            intent.putExtra("societyFlag", "0");
            intent.putExtra(getString(R.string.year), MyApplication.curYear);
            startActivity(intent);
        } else if ("125".equals(id)) {
            intent = new Intent(context, ProposalListActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", name);
            startActivity(intent);
        } else {
            intent = new Intent(context, SheQingDataListActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("title", name);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // The list is not cleared here; it is replaced only when page 1 comes back with rows.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getList();
    }

    @Override
    public void onLoad() {
        currentAction = ACTION_LOADMORE;
        // The page is advanced before the request and is rolled back if it fails, so the next load
        // asks for the same page again.
        currentPage++;
        getList();
    }

    /**
     * Public params plus paging; for example, the third page sends pageNo=3 and pageSize=40.
     */
    private void getList() {

        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage))
                .addFormDataPart("pageSize", String.valueOf(pageCount));

        String url = title.equals("提案") ? "section/tiAn?" : "section/sheqingminyi?";

        OkHttpHelper.getInstance();
        OkHttpHelper.post(url, params, new MyCallback<TabBean>() {
            @Override
            public void onSuccess(TabBean tabBean) {
                // The spinner and loader are dismissed on every response, including those with an
                // error code.
                emptyView.hideView();
                refreshLayout.setRefreshing(false);

                TabData tabData = tabBean.getData();
                // Success needs code 0 and non-null data; otherwise the failure branch runs.
                if (tabBean.getCode() == 0 && tabData != null) {
                    int total = tabData.getTotalPage();

                    List<TabModel> listm = tabData.getList();

                    switch (currentAction) {
                        case ACTION_REFRESH:
                            // A refresh that returns no rows keeps the old rows in the list and
                            // shows the empty view.
                            if (listm != null && listm.size() > 0) {
                                list.clear();
                                list.addAll(listm);
                            } else {
                                emptyView.showEmptyView();
                            }
                            break;
                        case ACTION_LOADMORE:
                            // Adds the load-more page when the server returned a row list.
                            if (listm != null) {
                                list.addAll(listm);
                            }
                            break;
                    }

                    // The load-more indicator is stopped only once the page number passes
                    // totalPage; for example, total 3 and currentPage 4 stops it.
                    if (currentPage > total) {
                        refreshLayout.setLoading(false);
                        Log.e("zmm", "---》没有更多了");

                    }

                    adapter.notifyDataSetChanged();
                } else {
                    Toast("获取数据失败"+tabBean.getMsg());
                    // Rollback: if page 3 fails, currentPage goes back to 2, and a retry through
                    // onLoad asks for page 3 again.
                    if (currentAction == ACTION_LOADMORE) currentPage--;
                    emptyView.showErrorView();
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // This retry does not show the loading view again, unlike the retry
                            // set in onError.
                            if (currentAction == ACTION_LOADMORE) onLoad(); else getList();
                        }
                    });
                }
            }

            @Override
            public void onError(Request request) {
                Toast("获取数据失败"+ request.toString());
                // Same rollback as the error-code branch, so onLoad's increment on retry lands on
                // the failed page again.
                if (currentAction == ACTION_LOADMORE) currentPage--;
                emptyView.showErrorView();
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shows the loader before retrying; a refresh retries page 1 through
                        // getList.
                        emptyView.showLoadingView();
                        if (currentAction == ACTION_LOADMORE) onLoad(); else getList();
                    }
                });
            }
        });
    }

}
