/*
 * Shows the people attached to one notice or activity as an expandable list of groups
 * (ContactBean), each with its members (UserInfo). The user can call a member, filter the list by
 * name or pinyin, and mark members for a sign-in correction or a score change that is posted to
 * the server. The host feeds data through refresh, which refills parentList and childList in
 * place; these lists are shared with the adapter, and filterData hands the adapter either them or
 * filtered copies. The two action buttons switch the adapter into a checkbox or edit mode and swap
 * the bottom bars. Confirming posts the selection and hands the returned list to the host's
 * OnRefreshListener, while restore returns to the plain view; adding people goes through
 * SelectFenZuActivity and the static CreateNoticeActivity.values map.
 */
package com.dorrolor.hokai.jiadingapplication.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.CreateNoticeActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.NewAttendInfoActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.SelectFenZuActivity;
import com.dorrolor.hokai.jiadingapplication.adapter.MyExpandableListViewAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.AttendInfo;
import com.dorrolor.hokai.jiadingapplication.bean.AttendSearch;
import com.dorrolor.hokai.jiadingapplication.bean.ContactBean;
import com.dorrolor.hokai.jiadingapplication.bean.NewAttendInfoBean;
import com.dorrolor.hokai.jiadingapplication.bean.NewAttendInfoListBean;
import com.dorrolor.hokai.jiadingapplication.bean.RootBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.CharacterParser;
import com.dorrolor.hokai.jiadingapplication.contact.PinyinComparator;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.ClearEditText;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Implements the adapter's selection listener so the count label follows every check change.
 * mParam3 is sent as noticeid by every request, and mParam4 as flag by the save requests.
 */
public class NewAttentFragment extends BaseFragment implements View.OnClickListener, MyExpandableListViewAdapter.OnSelectPersonListner {
    /**
     * Bundle keys that onCreate reads back into mParam1 to mParam4, in that order.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private static final String ARG_PARAM4 = "param4";
    /**
     * Dialog types for which the confirm dialog's negative button leaves the current selection
     * mode as it is. Any other type, such as TYPE_FRAGMENT_BACK, returns to the initial view.
     */
    static final int TYPE_SWITCH = 0X0067;
    static final int TYPE_BACK = 0X0068;
    static final int TYPE_SWITCH_POP = 0X0069;
    /**
     * Request code that onActivityResult matches in order to read the people chosen in
     * SelectFenZuActivity.
     */
    private static final int CODE_SELECT_FEN_ZU = 100;
    public final static int TYPE_ACTIVITY_BACK = 100;
    /**
     * TYPE_FRAGMENT_BACK is the type this fragment's own save and cancel icons pass to showDialog.
     */
    public final static int TYPE_FRAGMENT_BACK = 102;
    /**
     * Index into the choices array built by choose: 0 for the mobile number, 1 for the other
     * number, and -1 once that dialog is cancelled.
     */
    int chNum;//用户电话号码和留下的号码

    private OnFragmentInteractionListener mListener;
    @BindView(R.id.btn_resign_in)
    Button btnResignIn;//补签按钮
    @BindView(R.id.btn_revise)
    Button btnRevise;//修签按钮
    private OnRefreshListener onRefreshListener;
    /**
     * True while the filter box holds text; set by filterData.
     */
    public boolean isSearching = false;
    @BindView(R.id.expendlist)
    ExpandableListView expendlist;
    @BindView(R.id.filter_edit)
    ClearEditText clearEditText;
    @BindView(R.id.layout_detail)RelativeLayout layoutDetail;
    /**
     * Built in getDate over parentList and childList. It also holds the checkbox (isShow) and edit
     * (isVisibity) mode flags, plus the selected ids that the save requests send.
     */
    public MyExpandableListViewAdapter adpter;
    private List<String> list;
    /**
     * Parallel lists: childList.get(i) holds the members of parentList.get(i), and refresh and
     * filterData keep the indexes aligned.
     */
    private List<ContactBean> parentList;
    private List<List<UserInfo>> childList;
    /**
     * Each group mapped to its members; filled by refresh and handed to the adapter.
     */
    private Map<ContactBean, List<UserInfo>> maps;
    private CharacterParser characterParser;
//dianming
@BindView(R.id.add_people)Button btnAddPeople;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    private PinyinComparator pinyinComparator;
    @BindView(R.id.iv_cancle)
    ImageView ivCancle;
    @BindView(R.id.iv_ok)
    ImageView ivOk;
    @BindView(R.id.layout_bottom)
    RelativeLayout layoutBottom;
    @BindView(R.id.layout_bottom1)
    RelativeLayout layoutBottom1;
    @BindView(R.id.tv_select_count)
    TextView tvSelectCount;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_detail)TextView tvDetail;
    /**
     * Initial attendance list passed through the four-argument newInstance.
     */
    private List<AttendInfo> mParam1;
    /**
     * The value "3" turns the first button into score adjustment and shows the revise button. It
     * is also sent as flag by search and passed to the adapter.
     */
    private String mParam2;//判断参数
    private String mParam3;
    /**
     * Sent as flag by the save requests and as workflag by search. refresh replaces it only when
     * it receives a non-empty list.
     */
    private String mParam4;
    /**
     * Confirm dialog, kept while it is open. Its negative button or the end of a save request sets
     * it back to null, so the next showConfrimDialog builds a fresh one.
     */
    private AlertDialog abandonEditDialog;
    /**
     * Call-confirm dialog, cleared by each of its exits so the next call shows the new number.
     */
    private AlertDialog callPhone;
    /**
     * The value "1" labels the detail row as activity details; any other value labels it as notice
     * details.
     */
    private String curType;//2通知详情
    private Unbinder unbinder;


    public String getCurWork() {
        return curWork;
    }

    public void setCurWork(String curWork) {
        this.curWork = curWork;
    }

    private String curWork;//了判断参加签入

    public NewAttentFragment() {
        // Required empty public constructor
    }

    /**
     * Stores param1 under ARG_PARAM2 and param2 under ARG_PARAM3, so they end up in mParam2 and
     * mParam3, while mParam1 and mParam4 stay null.
     */
    public static NewAttentFragment newInstance(String param1, String param2) {
        NewAttentFragment fragment = new NewAttentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM2, param1);
        args.putString(ARG_PARAM3, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The list must be Serializable at runtime, otherwise the cast throws before the bundle is
     * built.
     */
    public static NewAttentFragment newInstance(List<AttendInfo> attendInfoList, String param2, String param3, String param4) {
        NewAttentFragment fragment = new NewAttentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, (Serializable) attendInfoList);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        args.putString(ARG_PARAM4, param4);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them all four params stay null.
        if (getArguments() != null) {
            mParam1 = (List<AttendInfo>) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
            mParam3 = getArguments().getString(ARG_PARAM3);
            mParam4 = getArguments().getString(ARG_PARAM4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is reused when the view is re-created, but init still runs every time.
        // ButterKnife therefore rebinds and getDate builds a new, empty adapter, and rows appear
        // again only after the next refresh.
        if (mView == null) {
            // Inflate the layout for this fragment
            mView = inflater.inflate(R.layout.fragment_attent, container, false);
        }
        init(mView);
        return mView;
    }

    private void init(View view) {
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // Binding must come before any use of the @BindView fields below.
        unbinder = ButterKnife.bind(this, view);
        // Passing null removes the default expand arrow from the groups.
        expendlist.setGroupIndicator(null);
        btnResignIn.setOnClickListener(this);
        btnRevise.setOnClickListener(this);
        btnAddPeople.setOnClickListener(this);
        layoutDetail.setOnClickListener(this);
        ivCancle.setOnClickListener(this);
        ivOk.setOnClickListener(this);

        expendlist.setOnScrollListener(new MyScrollListener());
        // On a "3" notice the first button adjusts scores and the revise button appears; otherwise
        // the first button is make-up sign-in and revise is hidden.
        if ("3".equals(mParam2)) {
            btnResignIn.setText("调分");
            btnRevise.setVisibility(View.VISIBLE);
        } else {
            btnResignIn.setText("补签");
            btnRevise.setVisibility(View.GONE);
        }
        // The add-people button stays visible only when AppHelper.getCurRosr returns 1.
        if(AppHelper.getCurRosr(context)!=1){
            btnAddPeople.setVisibility(View.GONE);
        }
        //edittext监听事件
        clearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filters locally on every keystroke without calling the server.
                filterData(s.toString());
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
            }
        });
//设置二级listview点击事件
        expendlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                Log.e("zmm", "点击了" + adpter.getChildList().get(i).get(i1).getName());
                // Calling is offered only when neither the checkbox mode nor the edit mode is on,
                // so a tap while selecting never dials. With both numbers a chooser opens, with
                // one number the call confirm opens, and with none a toast is shown.
                if (!adpter.isShow()&&!adpter.isVisibity()) {
                    String mobile = adpter.getChildList().get(i).get(i1).getMobile();
                    String phone = adpter.getChildList().get(i).get(i1).getPhone();
                    if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(phone)) {
                        choose(mobile, phone);
                    } else if(!TextUtils.isEmpty(mobile)){
                        quitLogin(mobile);
                    }else if(!TextUtils.isEmpty(phone)){
                        quitLogin(phone);
                    }else{
                        Toast("抱歉，该委员没有留下电话或者手机号");
                    }
                }

                // Returning false leaves the list's own child-click handling in place.
                return false;
            }
        });

        // Runs last so the adapter is built only after the views are bound.
        getDate();
    }

    /**
     * 拨打电话方法封装
     * @param mobile
     */
    private void quitLogin(final String mobile) {
        // A dialog is built only when none is cached, and its message holds the number captured at
        // build time. Both buttons and cancel clear the field, so every later call builds a dialog
        // with the current number.
        if (callPhone==null){
            AlertDialog.Builder builder=new AlertDialog.Builder(context);
            builder.setTitle("拨打电话");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("是否呼叫\t"+mobile+"\t?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callPhone=null;

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    callPhones(mobile);
                    callPhone=null;
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    callPhone=null;
                }
            });
            callPhone=builder.create();
        }
        callPhone.show();


    }

    /**
     * 拨打电话
     * @param mobile
     */
    private void callPhones(String mobile) {
        // An empty or null number does nothing.
        if (mobile == null || mobile.length() < 1) {

        }
        else {
            Uri uri = Uri.parse("tel:" + mobile);
            // ACTION_CALL dials straight away and needs the CALL_PHONE permission. If starting it
            // throws, the exception is caught and the user sees no message.
            Intent intent = new Intent(Intent.ACTION_CALL,uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
            }
            catch (Exception e) {

            }
        }
    }

    /**
     * 显示两个电话时的一个选择框
     *
     * @param mobile
     * @param phone
     */
    private void choose(final String mobile, final String phone) {
        // Reset so that confirming without touching the radio group calls choices[0], the mobile
        // number.
        chNum = 0;
        final String[] choices = new String[]{mobile, phone};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择要拨打的电话").setIcon(R.mipmap.logo);
        View view = LayoutInflater.from(context).inflate(R.layout.item_call, null);
        builder.setView(view);
        // 单选初始选取第一项
        RadioGroup group = (RadioGroup) view.findViewById(R.id.group);
        final RadioButton rbMobile = (RadioButton) view.findViewById(R.id.rb_mobile);
        rbMobile.setText(mobile);
        final RadioButton rbPhone = (RadioButton) view.findViewById(R.id.rb_phone);
        rbPhone.setText(phone);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Example: checking rb_phone sets chNum to 1, so confirming uses choices[1], the
                // phone value.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_mobile:
                        rbMobile.setText(mobile);
                        chNum = 0;
                        break;
                    case R.id.rb_phone:
                        rbPhone.setText(phone);
                        chNum = 1;
                        break;
                }

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Log.e("zmm", "点击了--》" + chNum);
                // Opens the call confirm for the chosen number instead of dialing directly.
                quitLogin(choices[chNum]);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                chNum = -1;
            }
        }).create();
        builder.show();
    }

    /**
     * 获取搜索结果--》刷新界面列表数据
     */
    private void search(final String filterStr) {
        // Asks the server for people matching the keyword, using the same notice id and flags as
        // the rest of the screen. The loading view stays up until a reply or an error arrives.
        emptyView.showLoadingView();
        UserInfo info = AppHelper.getUserInfo(context);
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add(getString(R.string.userId), info.getId())
                .add("accessToken", info.getAccessToken())
                .add("keyword", filterStr)
                .add("noticeid", mParam3)
                .add("workflag", mParam4)
                .add("flag", mParam2);
        Log.e("zmm", OkHttpHelper.getAbsoluteUrl("notice/search/noticePeople?") + "noticeid=" + mParam3 + "&"
                + "userId=" + info.getId() + "&" + "flag=" + mParam2 + "&" + "keyword=" + filterStr + "&" + "workflag=" + mParam4);
        OkHttpHelper.getInstance().post("notice/search/noticePeople?", params, new MyCallback<AttendSearch>() {
            @Override
            public void onSuccess(AttendSearch attendSearch) {
                emptyView.hideView();
                // Code 0 is success. Any other code, like a transport error, shows the error view
                // with a retry that repeats the same keyword.
                if (attendSearch.getCode() == 0) {
                    List<AttendInfo> listSearch = attendSearch.getData();
                    Log.e("zmm", "搜索出来-->" + (listSearch == null ? 0 : listSearch.size()));
                    if (listSearch != null && listSearch.size() > 0) {
                        for (AttendInfo attendInfo : listSearch) {
                            List<List<UserInfo>> childListSearch = new ArrayList<>();
                            List<ContactBean> parentListSearch = new ArrayList<>();

                            ContactBean key = attendInfo.getKeySon();
                            List<UserInfo> userInfos = attendInfo.getMapSon();
                            parentListSearch.add(key);
                            childListSearch.add(userInfos);
                            adpter.updateListView(parentListSearch, childListSearch);
                        }
                    } else {
                        // With no results the adapter gets empty lists, so the old rows disappear
                        // behind the empty view.
                        List<List<UserInfo>> childListSearch = new ArrayList<>();
                        List<ContactBean> parentListSearch = new ArrayList<>();
                        adpter.updateListView(parentListSearch, childListSearch);
                        emptyView.showEmptyView();
                    }
                } else {
                    Toast("搜索失败" + attendSearch.getMsg());
                    emptyView.showErrorView();
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            search(filterStr);
                        }
                    });

                }
            }

            @Override
            public void onError(Request request) {
                Toast("搜索失败" + request.toString());
                emptyView.showErrorView();
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        search(filterStr);
                    }
                });
            }
        });
    }

    /**
     * Maps each member's pinyin to the result of getFirstZi for that member's name; rebuilt by
     * filledData.
     */
    private Map<String, String> firstZi = null;

    /**
     * 为ListView填充数据
     *
     * @param date
     */
    private void filledData(List<List<UserInfo>> date) {
        // The map is recreated on each call. When two names share a pinyin, only the last one's
        // entry remains.
        firstZi = new HashMap<>();
        int size = date.size();
        for (int p = 0; p < size; p++) {
            int s = date.get(p).size();
            List<UserInfo> list = date.get(p);
            for (int i = 0; i < s; i++) {
                UserInfo userInfo = list.get(i);
                //汉字转换成拼音
                String pinyin = characterParser.getSelling(userInfo.getName());
                // Example: a pinyin starting with "z" gives "Z", which is stored as the first
                // letter. A pinyin starting with a digit or a symbol fails the check below and
                // gets "#".
                String sortString = pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    userInfo.setFirstletter(sortString.toUpperCase());
                } else {
                    userInfo.setFirstletter("#");
                }
                firstZi.put(pinyin, characterParser.getFirstZi(userInfo.getName()));
            }
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // An empty filter hands the adapter the full lists themselves, not copies. Any other
        // filter builds new lists, so parentList and childList always keep every member.
        List<ContactBean> newList1 = new ArrayList<ContactBean>();
        List<List<UserInfo>> list2 = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            list2 = childList;
            newList1 = parentList;
            isSearching = false;
        } else {
            isSearching = true;
            list2.clear();
            newList1.clear();
            int size = childList.size();
            for (int i = 0; i < size; i++) {
                List<UserInfo> list = childList.get(i);
                List<UserInfo> newList = new ArrayList<UserInfo>();
                for (UserInfo userInfo : list) {
                    String name = userInfo.getName();
                    // A member matches when its name contains the filter anywhere, ignoring case,
                    // or when its pinyin starts with the filter. For example, "zh" matches a name
                    // whose pinyin begins "zhang".
                    if (name.toUpperCase().indexOf(filterStr.toString().toUpperCase()) != -1 || characterParser.getSelling(name).toUpperCase().startsWith(filterStr.toString().toUpperCase())) {
                        newList.add(userInfo);
                    }
                }
                // Groups with no matching member are dropped. A group and its matches are added
                // together so the two new lists stay index-aligned.
                if (newList.size() > 0) {
                    ContactBean attendInfo = parentList.get(i);
                    list2.add(newList);
                    newList1.add(attendInfo);
                }
            }
        }
        adpter.updateListView(newList1, list2);
    }

    /**
     * 初始化列表数据和适配器
     */
    private void getDate() {
        // The lists are created empty and handed to the adapter by reference. refresh later clears
        // and refills these same objects, which is how the adapter sees new data.
        maps = new HashMap<>();
        list = new ArrayList<>();
        parentList = new ArrayList<>();
        childList = new ArrayList<>();
        adpter = new MyExpandableListViewAdapter(context, mParam2, parentList, childList, maps);
        adpter.setOnSelectPersonListner(this);
        expendlist.setAdapter(adpter);
    }


    /**
     * Host entry point for new data. The lists are cleared in place because the adapter holds the
     * same objects.
     */
    public void refresh(List<AttendInfo> list, String mParam4, String typeCur) {
        parentList.clear();
        childList.clear();
        curType = typeCur;
        if ("1".equals(curType)) {
            tvDetail.setText("活动详情");
        } else {
            tvDetail.setText("通知详情");
        }

        // A null or empty list hides the filter box and shows the empty view, leaving the cleared
        // lists empty.
        if (list != null && list.size() > 0) {
            clearEditText.setVisibility(View.VISIBLE);
            emptyView.hideView();
            for (AttendInfo attendInfo : list) {
                ContactBean key = attendInfo.getKeySon();
                List<UserInfo> userInfos = attendInfo.getMapSon();
                parentList.add(key);
                childList.add(userInfos);
                maps.put(key, userInfos);
            }
            // An empty list keeps the previous flag.
            this.mParam4 = mParam4;//补签或者调分标志
            filledData(childList);//填充拼音和首字符
        } else {
            clearEditText.setVisibility(View.GONE);
            emptyView.showEmptyView();
        }
        // The adapter shows the typed filter's matches: filter the new data again.
        filterData(clearEditText.getText().toString());
        restore();//初始界面
    }

    /**
     * Only updates the label; the count comes from the caller.
     */
    public void setTotal(int total) {
        tvTotal.setText("总计" + total + "人");
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * Listeners are taken only if the host activity implements them. Without an OnRefreshListener,
     * a successful save shows its toast but nothing redraws the list.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
        if (context instanceof OnRefreshListener) {
            onRefreshListener = (OnRefreshListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a reply arriving after detach is not passed to the old activity.
        mListener = null;
        onRefreshListener = null;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            /*******
             * 补签或者修签
             */
            case R.id.btn_resign_in:
                // Shows the current count before entering checkbox mode, so members still checked
                // from earlier are counted.
                tvSelectCount.setText("已选择" + adpter.getSelectCount() + "人");
                showCheckBox();//补签和调分
                break;
            case R.id.btn_revise:
                tvSelectCount.setText("已选择" + adpter.getSelectCount() + "人");
                // Same as above, but the adapter enters edit mode instead.
                showEditText();//修签
                break;
            /********
             * 底部保存或取消
             */
            case R.id.iv_cancle:
            // Save and cancel take the same path. With members checked, both open the confirm
            // dialog, whose positive button saves; with none checked, both just restore.
            case R.id.iv_ok:
                showDialog(TYPE_FRAGMENT_BACK);
                break;
            //点名
            case R.id.add_people:
                // Created here because onActivityResult iterates the map without a null check; the
                // selection screen fills it.
                if(CreateNoticeActivity.values==null){
                    CreateNoticeActivity.values=new HashMap<>();
                }
                Intent intent=new Intent(context,SelectFenZuActivity.class);
                startActivityForResult(intent,CODE_SELECT_FEN_ZU);
                break;
            //详情
            case R.id.layout_detail:
                FragmentActivity activity=getActivity();
                // Detail navigation works only when the host is a NewAttendInfoActivity.
                if(activity instanceof NewAttendInfoActivity){
                    ((NewAttendInfoActivity)activity).goDetail();
                }
                break;
        }
    }
    //点名
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so leaving the selection screen in any way reads
        // whatever the map holds. Example: entries {"A": ["1","2"], "B": ["3"]} build "1,2,3," and
        // the trailing comma is cut to "1,2,3"; group order follows the map's iteration order.
        if(requestCode==CODE_SELECT_FEN_ZU){
            StringBuffer str = new StringBuffer();
            Iterator<Map.Entry<String, List<String>>> nameIterator = CreateNoticeActivity.values.entrySet().iterator();
            while (nameIterator.hasNext()) {
                Map.Entry<String, List<String>> nameEntry = nameIterator.next();
                String groupName = nameEntry.getKey();
                List<String> userNames = nameEntry.getValue();
                if (userNames != null && userNames.size() > 0) {
                    for (int i=0;i<userNames.size();i++){
                        str.append(userNames.get(i)+",");
                    }
                }
            }
            // Nothing is sent when every group's list is null or empty.
            if(str.length()>0){
                addPeople(str.substring(0,str.length()-1));
            }else{
                Toast("没有选择人员");
            }

        }
    }

    /****
     * 点击实现调分操作打勾展示
     */
    private void showCheckBox() {
        // Swaps in the save/cancel bar and turns checkbox mode on and edit mode off. Setting both
        // flags keeps the two modes apart.
        layoutBottom.setVisibility(View.GONE);
        layoutBottom1.setVisibility(View.VISIBLE);
        adpter.setShow(true);
        adpter.setVisibity(false);
        int groupCount = adpter.getParentList().size();
        if (adpter.getParentList() != null && groupCount > 0) {
            // Collapsing and then expanding each group redraws its children in the new mode and
            // leaves every group open.
            for (int i = 0; i < groupCount; i++) {
                expendlist.collapseGroup(i);
                expendlist.expandGroup(i);
            }
        }
        adpter.refresh();
    }

    /**
     * 修签，显示逻辑
     */
    private void showEditText() {
        // Mirror of showCheckBox for edit mode: edit mode on, checkbox mode off, same bar swap and
        // group redraw.
        layoutBottom.setVisibility(View.GONE);
        layoutBottom1.setVisibility(View.VISIBLE);
        adpter.setVisibity(true);
        adpter.setShow(false);
        int groupCount = adpter.getParentList().size();
        if (adpter.getParentList() != null && groupCount > 0) {
            for (int i = 0; i < groupCount; i++) {
                expendlist.collapseGroup(i);
                expendlist.expandGroup(i);
            }
        }
        adpter.refresh();
    }

    /**
     * 有选中人员时弹出确认框，否则恢复初始界面
     */
    public void showDialog(int type) {
        // The title says scores changed only in checkbox mode on a "3" notice; in every other case
        // it says attendance changed.
        if (adpter.getSelectCount() != 0) {
            if (adpter.isShow() && mParam2.equals("3")) {
                showConfrimDialog(type, "积分情况有调整", 0);
            } else {
                showConfrimDialog(type, "出席情况有调整", 0);
            }

        } else {
            restore();//初始界面
        }
    }
    /**
     * Same as showDialog(int), with the arguments in (flags, type) order; flags is passed through
     * as the confirm dialog's last parameter.
     */
    public void showDialog(int flags,int type) {
        if (adpter.getSelectCount() != 0) {
            if (adpter.isShow() && mParam2.equals("3")) {
                showConfrimDialog(type, "积分情况有调整", flags);
            } else {
                showConfrimDialog(type, "出席情况有调整", flags);
            }

        } else {
            restore();//初始界面
        }
    }
    private void showConfrimDialog(final int type,String title,int v) {
        // A dialog is built only when none is cached. While one is still held, a new call shows it
        // again with the title and type captured when it was built.
        if (abandonEditDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_normal_layout, null);
            TextView textView=(TextView) view.findViewById(R.id.title);
            textView.setText(title);
            builder.setView(view);
            TextView tvNegative = (TextView) view.findViewById(R.id.tv_negative);
            TextView tvPositive = (TextView) view.findViewById(R.id.tv_positive);
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Activity activity=getActivity();
                    // For the switch and back types the selection mode is kept; only other types
                    // return to the initial view.
                    if(type!=TYPE_SWITCH&&type!=TYPE_BACK&&type!=TYPE_SWITCH_POP){
                        restore();//初始view效果
                    }
                    abandonEditDialog.dismiss();
                    abandonEditDialog=null;
                }
            });
            tvPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // This button does not dismiss the dialog. The chosen request dismisses
                        // and clears it when its reply or error arrives, and with nothing checked
                        // the dialog stays open after the toast.
                        if (adpter.getSelectCount() != 0) {
                            // On a "3" notice the active mode picks the request: checkbox mode
                            // adjusts scores, edit mode revises sign-ins, and with neither mode on
                            // nothing is sent. On any other notice the make-up sign-in is sent.
                            if("3".equals(mParam2)){
                                if (adpter.isShow()) {//调分
                                    reAddPoint();
                                } else if(adpter.isVisibity()){//修签
                                    reviseSignIn();
                                    Log.e("zmm","改签-->");
                                }
                            } else{
                                reSignIn();
                            }


                        } else {
                            Toast.makeText(context, "您还没有选择任何人", Toast.LENGTH_LONG).show();
                        }
                }
            });
            abandonEditDialog = builder.create();
        }
        abandonEditDialog.show();
    }

    /**
     * 修签网络请求
     */
    private void reviseSignIn() {
        // Sends the adapter's selected ids (getSb) as userids, with mParam4 as flag, to the revise
        // endpoint.
        showLoadDialog("正在保存数据");
        UserInfo info = AppHelper.getUserInfo(context);
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add(getString(R.string.userId), info.getId())
                .add("accessToken", info.getAccessToken())
                .add("noticeid", mParam3)
                .add("flag", mParam4)
                .add("userids", adpter.getSb().toString());
        Log.e("zmm", OkHttpHelper.getAbsoluteUrl("invitecode/modifySign?") + "noticeid=" + mParam3 + "&"
                + "userId=" + info.getId() + "&" + "userids=" + adpter.getSb().toString());
        OkHttpHelper.getInstance().post("invitecode/modifySign?", params, new MyCallback<NewAttendInfoListBean>() {
            @Override
            public void onSuccess(NewAttendInfoListBean newAttendInfoListBean) {
                dismissLoadDialog();
                List<NewAttendInfoBean> list = newAttendInfoListBean.getData();
                // Success needs code 0 and a non-empty data list, which is handed to the host to
                // redraw. Either way the confirm dialog is dismissed and cleared; this depends on
                // the request being started only from that dialog's positive button.
                if (newAttendInfoListBean.getCode() == 0 && list != null && list.size() > 0) {
                    Toast("保存数据成功" + newAttendInfoListBean.getMsg());
                    Log.e("zmm******=============", "-->" + list.size());
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(list);
                    }
                } else {
                    Toast("保存数据失败" + newAttendInfoListBean.getMsg() + "请稍后重试");
                }
                abandonEditDialog.dismiss();
                abandonEditDialog=null;
            }

            @Override
            public void onError(Request request) {
                // On a transport error the loading dialog and the confirm dialog are closed the
                // same way as on a reply, so a retry starts from the buttons again.
                dismissLoadDialog();
                Toast("保存数据失败" + request.toString() + "请稍后重试");
                abandonEditDialog.dismiss();
                abandonEditDialog=null;
            }
        });
    }

    /**
     * 调分网络请求
     */
    private void reAddPoint() {
        // Same flow as reviseSignIn, except it sends getSbPoint as useridpoints to the score
        // endpoint.
        showLoadDialog("正在保存数据");
        Log.e("zmm", "调整了--->" + adpter.getSbPoint());
        UserInfo info = AppHelper.getUserInfo(context);
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add(getString(R.string.userId), info.getId())
                .add("accessToken", info.getAccessToken())
                .add("noticeid", mParam3)
                .add("flag", mParam4)
                .add("useridpoints", adpter.getSbPoint().toString());
        Log.e("zmm", OkHttpHelper.getAbsoluteUrl("notice/point/adjustpoint?") + "noticeid=" + mParam3 + "&"
                + "userId=" + info.getId() + "&" + "useridpoints=" + adpter.getSbPoint().toString());
        OkHttpHelper.getInstance().post("notice/point/adjustpoint?", params, new MyCallback<NewAttendInfoListBean>() {
            @Override
            public void onSuccess(NewAttendInfoListBean newAttendInfoListBean) {
                dismissLoadDialog();
                Log.e("zmm", "-->" + newAttendInfoListBean.toString());
                List<NewAttendInfoBean> list = newAttendInfoListBean.getData();
                // Same success rule as reviseSignIn: code 0 and at least one returned row.
                if (newAttendInfoListBean.getCode() == 0 && list != null && list.size() > 0) {
                    Toast("保存数据成功" + newAttendInfoListBean.getMsg());
                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(list);
                    }
                } else {
                    Toast("保存数据失败" + newAttendInfoListBean.getMsg() + "请稍后重试");
                }
                abandonEditDialog.dismiss();
                abandonEditDialog=null;
            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("保存数据失败" + request.toString() + "请稍后重试");
                abandonEditDialog.dismiss();
                abandonEditDialog=null;
            }
        });
    }

    /**
     * 补签网络请求
     */
    private void reSignIn() {
        // Same flow and same success rule as reviseSignIn, sent to the make-up sign-in endpoint.
        showLoadDialog("正在保存数据");
        Log.e("zmm", "选择中-->" + adpter.getSb());
        UserInfo info = AppHelper.getUserInfo(context);
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add(getString(R.string.userId), info.getId())
                .add("accessToken", info.getAccessToken())
                .add("noticeid", mParam3)
                .add("flag", mParam4)
                .add("userids", adpter.getSb().toString());
        Log.e("zmm", OkHttpHelper.getAbsoluteUrl("invitecode/repairsign?") + "noticeid=" + mParam3 + "&"
                + "userId=" + info.getId() + "&" + "userids=" + adpter.getSb().toString());
        OkHttpHelper.getInstance().post("invitecode/repairsign?", params, new MyCallback<NewAttendInfoListBean>() {
            @Override
            public void onSuccess(NewAttendInfoListBean newAttendInfoListBean) {
                dismissLoadDialog();
                List<NewAttendInfoBean> list = newAttendInfoListBean.getData();
                if (newAttendInfoListBean.getCode() == 0 && list != null && list.size() > 0) {
                    Toast("保存数据成功" + newAttendInfoListBean.getMsg());
                    Log.e("zmm******", "-->" + list.size());

                    if (onRefreshListener != null) {
                        onRefreshListener.onRefresh(list);
                    }
                } else {
                    Toast("保存数据失败" + newAttendInfoListBean.getMsg() + "请稍后重试");
                }
                abandonEditDialog.dismiss();
                abandonEditDialog=null;
            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("保存数据失败" + request.toString() + "请稍后重试");
                abandonEditDialog.dismiss();
                abandonEditDialog=null;
            }
        });
    }



    /**
     * 给通知或者活动添加推送人员
     * @param userids
     */
    private void addPeople(String userids) {
        // Posts the comma-joined ids from onActivityResult as userIds. This endpoint uses the
        // camel-case field names noticeId and userIds.
        showLoadDialog("正在增加推送人员");
        UserInfo info = AppHelper.getUserInfo(context);
        FormEncodingBuilder params = new FormEncodingBuilder()
                .add(getString(R.string.userId), info.getId())
                .add("accessToken", info.getAccessToken())
                .add("noticeId", mParam3)
                .add("userIds", userids);
        Log.e("zmm", OkHttpHelper.getAbsoluteUrl("notice/addNoticePeoples?") + "noticeId=" + mParam3 + "&"
                + "userId=" + info.getId() + "&" + "userIds=" + userids);
        OkHttpHelper.getInstance().post("notice/addNoticePeoples?", params, new MyCallback<RootBean>() {
            @Override
            public void onSuccess(RootBean addBean) {
                dismissLoadDialog();
                // Unlike the save requests, which treat code 0 as success, this endpoint treats
                // code 200 as success.
                if (addBean.getCode() == 200) {
                    Toast("增加推送人员成功");
                    //此处逻辑应该刷新数据表
                    CreateNoticeActivity.values.clear();
                    FragmentActivity activity=getActivity();
                    if(activity instanceof NewAttendInfoActivity){
                        ((NewAttendInfoActivity)activity).getDetail();
                    }
                } else {
                    Toast("增加推送人员失败，" + addBean.getMsg() + "请稍后重试");
                }
            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("增加推送人员失败" + request.toString() + "请稍后重试");

            }
        });
    }

//变为初始状态
    private void restore1() {
        // Full reset: unchecks any selected members, turns both modes off and brings back the
        // default bottom bar.
        if (adpter.getSelectCount() != 0) {
            clearSelect();
        }
        adpter.setShow(false);
        adpter.setVisibity(false);
        adpter.refresh();
        layoutBottom.setVisibility(View.VISIBLE);
        layoutBottom1.setVisibility(View.GONE);
    }
//变为初始状态
public void  restore() {
      // With members checked it only unchecks them, keeping the current mode and bars; the modes
      // and bars are reset only when nothing is checked. In both cases the adapter is redrawn.
      if (adpter.getSelectCount() != 0) {
          clearSelect();
      } else {
          adpter.setShow(false);
          adpter.setVisibity(false);
          layoutBottom.setVisibility(View.VISIBLE);
          layoutBottom1.setVisibility(View.GONE);
      }
        adpter.refresh();

    }

    /**
     * 清空
     */
    private void clearSelect() {
        // Clears the check flag on every member of the full childList, including members hidden by
        // the filter.
        int size = childList.size();
        for (int i = 0; i < size; i++) {
            List<UserInfo> userInfos = childList.get(i);
            for (UserInfo userInfo : userInfos
                    ) {
                userInfo.setIsCheck(false);
            }
        }
        Log.e("zmm", "清除以后选中的是-->" + adpter.getSelectCount());
    }


    /**
     * 实现选中状态监听接口回调
     * @param count
     */
    @Override
    public void onCountChange(int count) {
        // Called by the adapter whenever the selection changes.
        tvSelectCount.setText("已选择" + count + "人");
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * 修签、补签或调分成功后刷新列表数据
     */
    public interface OnRefreshListener {
        /**
         * Receives the rows returned by a successful save.
         */
        void onRefresh(List<NewAttendInfoBean> list);
    }

    /**
     * 滚动时清除输入框焦点
     */

    class MyScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_TOUCH_SCROLL://触摸滚动

                    // On a touch drag, the view that has focus, such as the filter box, loses it.
                    // The cast assumes the context is an Activity.
                    View v = ((Activity) context).getCurrentFocus();
                    if (v != null) {
                        v.clearFocus();

                    }
                    break;
                case SCROLL_STATE_FLING:

                    break;
                case SCROLL_STATE_IDLE:

                    break;

            }
        }

        @Override
        public void onScroll(AbsListView view, int i, int i1, int i2) {

        }
    }
}
