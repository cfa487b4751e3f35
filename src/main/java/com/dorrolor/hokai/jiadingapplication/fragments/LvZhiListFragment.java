/*
 * Shows one year's contact groups in a pull-to-refresh list and routes taps on them to other
 * screens. getLvZhiList posts userId, year and accessToken to "contacts/list?", drops four group
 * ids from the reply and refills contacts, which adapter0 draws. The year comes from mParam2: "0"
 * picks MyApplication.curYear and any other value picks MyApplication.before. init, the swipe
 * gesture and the error view's retry button all run the same fetch. The click handler reads the
 * rows that fetch stored and recomputes curYear for the screen it opens.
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
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.AllXiaoZuActivity1;
import com.dorrolor.hokai.jiadingapplication.activitys.AllZhuanActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.LianXiRenFenZuAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZu;
import com.dorrolor.hokai.jiadingapplication.bean.ContactFenZuBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.ActivityUtils;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LvZhiListFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LvZhiListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LvZhiListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Log tag used only for the request URL that getLvZhiList prints.
     */
    private static final String TAG = "MeetingFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * mParam1 and mParam2 are read from the arguments in onCreate. mParam2 is the page index as
     * text ("0" or "1" when created by LvZhiFragment), and it picks the year.
     */
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    /**
     * Built in init over contacts. Refreshes refill contacts in place and then call
     * notifyDataSetChanged on this adapter.
     */
    private LianXiRenFenZuAdapter adapter0;

    private ListView listView;
    private EmptyView mEmptyView;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Filtered rows from the last successful load. Click positions index into this list, so it
     * must hold the rows the adapter shows.
     */
    private List<ContactFenZu> contacts = new ArrayList<>();
    /**
     * Declared as ArrayList because putExtra needs a Serializable value, which the List interface
     * does not promise. It is emptied and refilled on each tap.
     */
    private ArrayList<ContactFenZu> clildContacts = new ArrayList<>();
    /**
     * Set by getLvZhiList before each request and again on each click, then sent as the year
     * extra.
     */
    String curYear;

    public LvZhiListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment LvZhiListFragment.
     */
    // TODO: Rename and change types and number of parameters
    public static LvZhiListFragment newInstance(String param1, String param2) {
        // Arguments go in a Bundle so the system can restore them when it recreates the fragment
        // through the empty constructor.
        LvZhiListFragment fragment = new LvZhiListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null if the fragment was built with the constructor alone, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //判断是否已经存在
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_lv_zhi_list, container, false);
            init(mView);
        }
        return mView;
    }

    private void init(View view) {
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        listView = (ListView) view.findViewById(R.id.lianXiRenList);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The swipe gesture calls onRefresh. Each result callback stops the spinner.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter is attached while contacts is still empty, so the list shows nothing until
        // onSuccess fills it.
        adapter0 = new LianXiRenFenZuAdapter(contacts, context);
        listView.setAdapter(adapter0);

        // The loading view stays until onSuccess hides it or onError swaps in the error view.
        mEmptyView.showLoadingView();
        //获取列表信息
        getLvZhiList();
        //设置监听
        setListener();
    }

    private void setListener() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only "0" and "1" are matched here. Any other mParam2 leaves curYear as
                // getLvZhiList last set it.
                if ("0".equals(mParam2)) {
                    curYear = MyApplication.curYear;
                } else if ("1".equals(mParam2)) {
                    curYear = MyApplication.before + "";
                }
                // i is a row in the filtered list. Skipped ids never appear, so positions line up
                // with what was drawn.
                ContactFenZu contactFenZu = contacts.get(i);
                ContactBean contactBean = contactFenZu.getContacts();
                // A group with child groups opens the subgroup screen with those children. A group
                // without children opens a contact list.
                if (contactFenZu.getList() != null && contactFenZu.getList().size() > 0) {
                    Intent intent = new Intent(context, AllXiaoZuActivity1.class);
                    // Cleared first so children from an earlier tap are not sent along with this
                    // group's.
                    clildContacts.clear();
                    clildContacts.addAll(contactFenZu.getList());
                    intent.putExtra(getString(R.string.name), contactBean.getName());
                    intent.putExtra(getString(R.string.year), curYear);
                    intent.putExtra(getString(R.string.isshow), true);
                    intent.putExtra(getString(R.string.data), clildContacts);
                    startActivity(intent);
                } else {
                    String title = contactBean.getName();
                    String contactId = contactBean.getId();
                    String workflag = contactBean.getWorkflag();
                    // These three titles open AllZhuanActivity, which gets back label, title,
                    // year, id and workflag in a Bundle. Every other title goes through
                    // toContactActivity2 with 106 and "0" as given.
                    if ("政协机关人员".equals(title) || "专委会主任".equals(title) || "专委会副主任".equals(title)) {
                        Intent intent = new Intent(context, AllZhuanActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString(getString(R.string.beforeTitle), "返回");
                        bundle.putString(getString(R.string.title), title);
                        bundle.putString(getString(R.string.year), curYear);
                        bundle.putString(getString(R.string.contactId), contactId);
                        bundle.putString(getString(R.string.workflag), workflag);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    } else {
                        ActivityUtils.toContactActivity2(context, 106, "返回", title, contactId, "0", workflag, curYear);
                    }
                }

            }
        });
    }

    private void getLvZhiList() {
        // userId and accessToken come from the stored UserInfo.
        UserInfo userInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", userInfo.getId());
        // Example: mParam2 "1" takes the else branch, and MyApplication.before + "" turns the
        // value into text for the year field.
        if (mParam2.equals("0")) {
            curYear = MyApplication.curYear;
        } else {
            curYear = MyApplication.before + "";
        }
        builder.add("year", curYear)
                .add("accessToken", userInfo.getAccessToken());
        // The logged URL omits accessToken. The real request sends all three fields as a form
        // body.
        Log.e(TAG, OkHttpHelper.getAbsoluteUrl("contacts/list?") + "userId=" + userInfo.getId() + "&" + "year=" + curYear);
        OkHttpHelper.getInstance().post("contacts/list?", builder, new MyCallback<ContactFenZuBean>() {
            @Override
            public void onSuccess(ContactFenZuBean result) {
                try {
                    // The loading view and spinner are cleared before the result is checked, so
                    // they also stop on a non-zero code or empty data.
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (result != null) {
                        if (result.getCode() == 0) {
                            List<ContactFenZu> data = result.getData();
                            // If data is null or empty, the empty view shows and contacts keeps
                            // its previous rows.
                            if (data != null && data.size() > 0) {
                                // Clearing first means a refresh replaces the rows instead of
                                // appending to them.
                                contacts.clear();
                                // Each entry whose group id is "6", "163", "139" or "42" is
                                // skipped. Example: ids "1","6","2" leave rows "1","2".
                                for (int i = 0; i < data.size(); i++) {
                                    //跳过这几个分组
                                    if (!data.get(i).getContacts().getId().equals("6") && !data.get(i).getContacts().getId().equals("163") && !"139".equals(data.get(i).getContacts().getId()) && !"42".equals(data.get(i).getContacts().getId())) {
                                        contacts.add(data.get(i));
                                    }
                                }
                                adapter0.notifyDataSetChanged();
                            } else {
                                mEmptyView.showEmptyView();
                            }
                        } else {
                            // A non-zero code shows the server message, and the list is left
                            // unchanged.
                            Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {

                }
            }

            // On failure the error view's retry button reruns this same request. A new listener is
            // set on every failure.
            @Override
            public void onError(Request request) {
                // The refresh spinner is stopped here too, so a failed pull does not keep spinning.
                mSwipeRefreshLayout.setRefreshing(false);
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getLvZhiList();
                    }
                });
            }
        });
    }


    // TODO: Rename method, update argument and hook method into UI event
    public void onButtonPressed(Uri uri) {
        // Nothing happens unless the host activity implements the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is set only when the host implements the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment no longer points at the old activity.
        mListener = null;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the same year as the first load.
        getLvZhiList();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        // TODO: Update argument type and name
        void onFragmentInteraction(Uri uri);
    }
}
