/*
 * Shows the attendees of one notice as an expandable list of groups and their members, and lets
 * the user pick members and save either a point adjustment or a re-sign-in. onCreate reads the
 * arguments, and init binds the views and calls getDate. getDate builds the parallel
 * parentList/childList from the AttendInfo list and hands them to the adapter. btn_resign_in swaps
 * the bottom bars and turns on selection, and the cancel/ok icons go through showDialog, which
 * either opens the confirm dialog or calls restore. The dialog's positive button posts the
 * selection with OkHttpHelper, and the adapter reports the running count through onCountChange.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.AttendInfoActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.MyExpandableListViewAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.AttendInfo;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.Model;
import com.dorrolor.hokai.jiadingapplication.bean.NewAttendInfoBean;
import com.dorrolor.hokai.jiadingapplication.bean.NewAttendInfoListBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.CharacterParser;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 参会人员栏界面
 * 更加邀请函ID (noticeId)显示参会人员
 * <p/>
 * {@link AttentFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link AttentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AttentFragment extends BaseFragment implements View.OnClickListener, MyExpandableListViewAdapter.OnSelectPersonListner {

    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    /**
     * These argument keys carry the status string (param2), the notice ID (param3) and the value
     * sent as the "flag" form field (param4).
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";


    private OnFragmentInteractionListener mListener;

    //人员数据
    private List<AttendInfo> mParam1;

    //参会状态
    private String mParam2;

    //邀请函ID
    private String mParam3;
    /**
     * Sent as "flag" in both save requests; only the four-argument newInstance supplies it, so
     * with the two-argument factory it is null.
     */
    private String mParam4;
    private CharacterParser characterParser;

    /**
     * filterData sets this back to false whenever the filter box is emptied.
     */
    public boolean isSearching = false;

    @BindView(R.id.emptyView)
    EmptyView emptyView;
    @BindView(R.id.expendlist)
    ExpandableListView expendlist;
    @BindView(R.id.filter_edit)
    ClearEditText clearEditText;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.layout_detail)
    RelativeLayout layoutDetail;
    @BindView(R.id.btn_resign_in)
    Button btnResignIn;
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @BindView(R.id.layout_bottom1)
    RelativeLayout layoutBottom1;
    @BindView(R.id.tv_select_count)
    TextView tvSelectCount;
    @BindView(R.id.iv_cancle)
    ImageView ivCancle;
    @BindView(R.id.iv_ok)
    ImageView ivOk;

    private OnRefreshListener onRefreshListener;

    /**
     * These are the flag values for showDialog; the cancel and ok icons both pass
     * TYPE_FRAGMENT_BACK.
     */
    public static final int TYPE_ACTIVITY_BACK = 100;
    public static final int TYPE_FRAGMENT_BACK = 102;

    /**
     * Built lazily by showConfrimDialog and set back to null after each dismiss, so the next call
     * builds a fresh dialog.
     */
    private AlertDialog abandonEditDialog;

    private List<String> list;
    /**
     * parentList and childList run in parallel: index i holds a group header and that group's
     * members, and maps holds the same pairs keyed by header.
     */
    private List<ContactBean> parentList;
    private Map<ContactBean, List<UserInfo>> maps;
    private List<List<UserInfo>> childList;
    public MyExpandableListViewAdapter adpter;

    private Unbinder unbinder;
    private String curWork;

    public AttentFragment() {
        // Required empty public constructor
    }

    /**
     * 更加邀请函id  加载参会人员
     *
     * @param param2
     * @param param3
     */
    public static AttentFragment newInstance(String param2, String param3) {
        // ARG_PARAM1 is left unset here, so mParam1 ends up null and getDate shows the empty view.
        AttentFragment fragment = new AttentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 更加详情人员 加载参会人员
     *
     * @param param1
     */
    public static AttentFragment newInstance(List<AttendInfo> param1, String param2, String param3, String param4) {
        AttentFragment fragment = new AttentFragment();
        Bundle args = new Bundle();
        // The cast needs the runtime list to be Serializable (an ArrayList, for example);
        // otherwise it throws ClassCastException here.
        args.putSerializable(ARG_PARAM1, (Serializable) param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    public String getCurWork() {
        return curWork;
    }

    public void setCurWork(String curWork) {
        this.curWork = curWork;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getSerializable returns null when ARG_PARAM1 was never put, which is the
            // two-argument factory case.
            mParam1 = (List<AttendInfo>) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
            mParam4 = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_attent, container, false);
        }
        // init runs on every onCreateView, even when mView is reused, so the views are bound again
        // and getDate builds a new adapter each time.
        init(mView);
        return mView;
    }


    private void init(View v) {
        // Binding has to come first, because every bound field used below is null until it runs.
        unbinder = ButterKnife.bind(this, v);
        //去除多余图标
        expendlist.setGroupIndicator(null);
        btnResignIn.setOnClickListener(this);
        layoutDetail.setOnClickListener(this);
        ivCancle.setOnClickListener(this);
        ivOk.setOnClickListener(this);
        // A status of "3" selects points-adjust mode; onClick and the dialog's positive button
        // make the same check.
        if ("3".equals(mParam2)) {
            btnResignIn.setText("调分");
        } else {
            btnResignIn.setText("补签");
        }
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every keystroke refilters.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // getDate runs last because it touches clearEditText, emptyView and expendlist, which must
        // already be bound.
        getDate();
    }

    /**
     * With empty text it resets isSearching and hands the adapter the full parentList and
     * childList.
     */
    private void filterData(String filterStr) {

        List<List<UserInfo>> filterDateMap = new ArrayList<>();
        List<ContactBean> filterDateList = new ArrayList<>();
        List<String> filterconSonList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            isSearching = false;
            filterDateMap = childList;
            filterDateList = parentList;
        } else {
            search(filterStr);
        }
        adpter.updateListView(filterDateList, filterDateMap);


    }


    /**
     * Each AttendInfo adds one group: its header goes to parentList and its members to childList
     * at the same index. With three AttendInfo entries, for example, there are three groups. When
     * mParam1 is null or empty, the filter box is hidden and the empty view is shown, but an
     * adapter over the empty lists is still set.
     */
    private void getDate() {

        maps = new HashMap<>();
        list = new ArrayList<>();
        parentList = new ArrayList<ContactBean>();
        childList = new ArrayList<List<UserInfo>>();

        if (mParam1 != null && mParam1.size() > 0) {
            for (AttendInfo info : mParam1) {
                ContactBean key = info.getKeySon();
                List<UserInfo> con = info.getMapSon();
                parentList.add(key);
                childList.add(con);
                maps.put(key, con);
            }

        } else {
            clearEditText.setVisibility(View.GONE);
            emptyView.showEmptyView();

        }
        Log.e("zmm", "--->" + parentList.size() + "-->" + childList.size());
        // The adapter gets the same list instances that clearSelect and onClick later change, so
        // those changes show up after refresh or notifyDataSetChanged.
        adpter = new MyExpandableListViewAdapter(context, mParam2, parentList, childList, maps);
        // With this registered, the adapter's selection count reaches onCountChange.
        adpter.setOnSelectPersonListner(this);
        expendlist.setAdapter(adpter);
    }

    /**
     * Forwards the URI to the host only while a listener is attached.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both listeners come from the same context, and only when it implements
        // OnFragmentInteractionListener; the second cast then requires it to implement
        // OnRefreshListener as well.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
            onRefreshListener = (OnRefreshListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With anything selected the confirm dialog opens; with nothing selected, restore runs
            // directly.
            case R.id.iv_cancle:
            case R.id.iv_ok:
                showDialog(TYPE_FRAGMENT_BACK);
                break;
            // This enters selection mode by hiding the normal bottom bar and showing the one with
            // the count and the cancel/ok icons.
            case R.id.btn_resign_in:
                layoutBottom.setVisibility(View.GONE);
                layoutBottom1.setVisibility(View.VISIBLE);
                if ("3".equals(mParam2)) {
                    // In points mode the adapter is switched to its selection display. Collapsing
                    // and then expanding each group leaves every group open: with four groups, all
                    // four end up expanded.
                    adpter.setShow(true);
                    //创建下按钮
                    int groupCount = parentList.size();
                    if (parentList != null && groupCount > 0) {
                        for (int i = 0; i < groupCount; i++) {
                            expendlist.collapseGroup(i);
                            expendlist.expandGroup(i);
                        }
                    }
                    adpter.notifyDataSetChanged();
                } else {
                    int groupCount = parentList.size();
                    if (parentList != null && groupCount > 0) {
                        for (int i = 0; i < groupCount; i++) {
                            // In re-sign mode every group header is marked checked before its
                            // group is reopened.
                            parentList.get(i).setIsCheck(true);
                            //创建下按钮
                            expendlist.collapseGroup(i);
                            expendlist.expandGroup(i);
                        }
                    }
                }
                //回复选择
                adpter.refresh();
                break;
            case R.id.layout_detail:
                //详情
                FragmentActivity activity = getActivity();
                // The detail view opens only when the host is AttendInfoActivity.
                if (activity instanceof AttendInfoActivity) {
                    ((AttendInfoActivity) activity).goDetail();
                }
                break;
            default:
                break;
        }
    }


    /**
     * When nothing is selected, no dialog is shown.
     */
    public void showDialog(int flag) {
        if (adpter.getSelectCount() != 0) {
            showConfrimDialog(flag);
        } else {
            restore();
        }
    }

    /**
     * 点击了取消选择
     *
     * @param flag 区分来自哪
     */
    private void showConfrimDialog(final int flag) {
        // An existing dialog is reused as it is; its listeners were attached when it was first
        // built.
        if (abandonEditDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
            builder.setView(view);
            TextView tvNegative = (TextView) view.findViewById(R.id.tv_negative);
            TextView tvPositive = (TextView) view.findViewById(R.id.tv_positive);
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the selections, leaves selection mode, and drops the dialog so
                    // the next call rebuilds it.
                    restore();
                    abandonEditDialog.dismiss();
                    abandonEditDialog = null;

                }
            });
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //交互确定
                    //3 调分
                    if (adpter.getSelectCount() != 0) {
                        if ("3".equals(mParam2)) {
                            reAddPoint();
                        } else {
                            reSignIn();
                        }
                    } else {
                        // With nothing selected, only a toast appears and the dialog stays open.
                        Toast.makeText(context, "您还没有选择任何人", Toast.LENGTH_LONG).show();
                    }


                }
            });
            abandonEditDialog = builder.create();
        }

        abandonEditDialog.show();
    }


    /**
     * Posts the user ID (under the key from R.string.userId), the token, the notice ID, the flag
     * and the adapter's point string. It succeeds only on code 0 with non-empty data. Unlike
     * reSignIn, success does not call restore; the returned list goes to the host's onRefresh.
     */
    private void reAddPoint() {
        showLoadDialog("正在保存数据");
        Log.e("zmm", "调整了--->" + adpter.getSbPoint());
        UserInfo infoBean = AppHelper.getUserInfo(context);

        FormEncodingBuilder encodingBuilder = new FormEncodingBuilder()
                .add(getString(R.string.userId), infoBean.getId())
                .add("accessToken", infoBean.getAccessToken())
                .add("noticeid", mParam3)
                .add("flag", mParam4)
                .add("useridpoints", adpter.getSbPoint().toString());

        // This only logs an equivalent query form of the request.
        Log.e("zmm", OkHttpHelper.getAbsoluteUrl("notice/point/adjustpoint?")
                + "noticeid=" + mParam3
                + "&userId=" + infoBean.getId()
                + "&useridpoints=" + adpter.getSbPoint().toString());

        OkHttpHelper.getInstance().post("notice/point/adjustpoint?", encodingBuilder, new MyCallback<NewAttendInfoListBean>() {
            @Override
            public void onSuccess(NewAttendInfoListBean model) {
                dismissLoadDialog();
                Log.e("zmm", "-->" + model.toString());
                List<NewAttendInfoBean> data = model.getData();
                if (model.getCode() == 0 && data != null && data.size() > 0) {
                    Toast("保存数据成功" + model.getMsg());
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(data);
                    }
                } else {
                    Toast("保存数据失败" + model.getMsg() + "请稍后重试");
                }
                // The dialog is dismissed and dropped on both success and failure.
                abandonEditDialog.dismiss();
                abandonEditDialog = null;
            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("保存数据失败" + request.toString() + "请稍后重试");
                abandonEditDialog.dismiss();
                abandonEditDialog = null;
            }
        });

    }

    /**
     * Posts the selected IDs from adapter.getSb() as "userids", along with the same user, token,
     * notice and flag fields; code 0 counts as success and calls restore.
     */
    private void reSignIn() {
        showLoadDialog("正在保存数据");
        Log.e("zmm", "选择中-->" + adpter.getSb());
        UserInfo infoBean = AppHelper.getUserInfo(context);

        FormEncodingBuilder encodingBuilder = new FormEncodingBuilder()
                .add(getString(R.string.userId), infoBean.getId())
                .add("accessToken", infoBean.getAccessToken())
                .add("noticeid", mParam3)
                .add("flag", mParam4)
                .add("userids", adpter.getSb().toString());

        Log.e("zmm", OkHttpHelper.getAbsoluteUrl(" invitecode/repairsign?")
                + "noticeid=" + mParam3
                + "&userId=" + infoBean.getId()
                + "&userids=" + adpter.getSb().toString());

        // The response is read as a plain Model, and only its code decides success.
        OkHttpHelper.getInstance().post(" invitecode/repairsign?", encodingBuilder, new MyCallback<Model>() {
            @Override
            public void onSuccess(Model model) {
                dismissLoadDialog();
                if (model.getCode() == 0) {
                    Toast("保存数据成功" + model.getMsg());
                    restore();
                } else {
                    Toast("保存数据失败" + model.getMsg() + "请稍后重试");
                }
                abandonEditDialog.dismiss();
                abandonEditDialog = null;
            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("保存数据失败" + request.toString() + "请稍后重试");
                abandonEditDialog.dismiss();
                abandonEditDialog = null;
            }
        });
    }

    /**
     * 点击返回或取消选择
     */
    public void restore() {
        // With selections, clearSelect also hides the selection display; either way the bottom
        // bars are swapped back.
        if (adpter.getSelectCount() != 0) {
            clearSelect();
        } else {
            adpter.setShow(false);
            adpter.refresh();
        }

        layoutBottom.setVisibility(View.VISIBLE);
        layoutBottom1.setVisibility(View.GONE);
    }


    /**
     * Loops over childList's size and indexes parentList with the same i, which relies on getDate
     * having built the two lists with equal length. It unchecks every header and every member.
     */
    private void clearSelect() {
        int count = childList.size();
        for (int i = 0; i < count; i++) {
            parentList.get(i).setIsCheck(false);
            List<UserInfo> userInfoList = childList.get(i);
            for (UserInfo info : userInfoList) {
                info.setIsCheck(false);
            }
        }
        adpter.setShow(false);
        adpter.refresh();
        Log.e("zmm", "清除以后选中的是-->" + adpter.getSelectCount());
    }

    /**
     * For example, a count of 5 shows "已选择5人".
     */
    @Override
    public void onCountChange(int count) {
        tvSelectCount.setText("已选择" + count + "人");
    }

    private void search(String filterStr) {
    }

    /**
     * 此接口用于处理数据刷新
     */
    public interface OnRefreshListener {
        /**
         * Receives the data list from a successful adjustpoint response.
         */
        void onRefresh(List<NewAttendInfoBean> newList);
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
}
