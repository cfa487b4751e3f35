/*
 * Shows the signed-in user's profile header above a list of duty-record score categories, and
 * opens a detail screen for whichever row is tapped. The first view creation fetches the profile,
 * fills the header, saves the profile, and only then requests this year's scores. Pull-to-refresh,
 * the retry buttons and a sign-in broadcast each re-request the scores. The `list` field is shared
 * with the adapter: `getData` rebuilds it in place and `onItemClick` reads it, offset by the
 * header and by a synthetic first row.
 */
package com.dorrolor.hokai.jiadingapplication.fragmentz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.activitys.AllScoreActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.LvZhiSheQingListActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.TiAnActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.UserInfo2Activity;
import com.dorrolor.hokai.jiadingapplication.activityz.DaiBiaoSuggestActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.QuRenDaiMeetingActivity;
import com.dorrolor.hokai.jiadingapplication.activityz.SettingActivity;
import com.dorrolor.hokai.jiadingapplication.adapterz.ArchiveFenzuAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.application.MyApplication;
import com.dorrolor.hokai.jiadingapplication.bean.LoginBean;
import com.dorrolor.hokai.jiadingapplication.bean.ScoreBean;
import com.dorrolor.hokai.jiadingapplication.bean.ScoreModel;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.contact.ImageOptionsManager;
import com.dorrolor.hokai.jiadingapplication.fragments.BaseFragment;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogDebug;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class MineFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, ListView.OnItemClickListener {
    private View infoLayout;
    private View layoutSetting;
    private TextView tvDuty, tvMeeting;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageLoader imageLoader;
    private UserInfo userInfo;
    private ArchiveFenzuAdapter adapter;
    private TextView setting;
    private ImageButton settingBtn;
    private TextView name, number;
    private ImageView photo;
    private ListView listview;
    private EmptyView mEmptyView;
    private List<ScoreModel> scoreModelList;
    private static final String TAG = "MineFragment";
    /**
     * The adapter is given this same instance, so `getData` must clear and fill it in place and
     * then call `notifyDataSetChanged`; reassigning the field would leave the adapter showing the
     * old list.
     */
    private List<ScoreModel> list = new ArrayList<>();
    private MyReceiver receiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This copy is read once at creation and is never replaced by the freshly fetched profile.
        // It feeds the first profile request, that request's retry, and the extras built in
        // `onItemClick`.
        this.userInfo = AppHelper.getUserInfo(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is built, so `init` does not run and neither the
        // requests nor the receiver registration happen.
        if (container == null) {
            return null;
        }
        // Because `mView` is reused, `init` runs only while `mView` is null. Recreating the view
        // does not add a second header, listener set, receiver or profile request.
        if (mView == null) {
            mView = LayoutInflater.from(context).inflate(R.layout.fragment_minez_layout, null);
            init(mView);
        }
        return mView;
    }

    /**
     * `addHeaderView` is called before `setAdapter`, an order that older Android versions require
     * for list headers. The loading view stays up until the profile request finishes.
     */
    public void init(View view) {
        scoreModelList = new ArrayList<>();
        listview = (ListView) view.findViewById(R.id.list);
        mEmptyView = (EmptyView) view.findViewById(R.id.emptyView);
        imageLoader = ImageLoader.getInstance();
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        infoLayout = LayoutInflater.from(context).inflate(R.layout.item_info_header, null, false);
        name = (TextView) infoLayout.findViewById(R.id.tv_name);
        settingBtn = (ImageButton) infoLayout.findViewById(R.id.setting_bt);
        layoutSetting = infoLayout.findViewById(R.id.layout_setting);
        number = (TextView) infoLayout.findViewById(R.id.tv_no);
        photo = (ImageView) infoLayout.findViewById(R.id.headPic);
        setting = (TextView) infoLayout.findViewById(R.id.tv_setting);
        tvDuty = (TextView) infoLayout.findViewById(R.id.tv_duty);
        tvMeeting = (TextView) infoLayout.findViewById(R.id.tv_meeting);

        settingBtn.setOnClickListener(this);
        listview.setOnItemClickListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        listview.addHeaderView(infoLayout);
        adapter = new ArchiveFenzuAdapter(list, context);
        listview.setAdapter(adapter);
        setting.setOnClickListener(this);
        layoutSetting.setOnClickListener(this);

        mEmptyView.showLoadingView();
        reUserInfo(userInfo);
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getString(R.string.signIn));
        // The receiver is registered on `context` here and unregistered in `onDetach`.
        context.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh reloads only the scores; the profile header is not re-fetched.
        getData();
    }

    /**
     * Posts the user's id twice, as `userId` and as `id`, together with the access token. Only a
     * response with code 0 and non-null data updates the header, saves the profile and starts
     * `getData`. Any other code, a null payload or a transport error goes to `showUserInfoError`.
     */
    private void reUserInfo(UserInfo userInfo) {
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("id", userInfo.getId());
        OkHttpHelper.getInstance().post("user/getById?", builder, new MyCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginBean) {
                if (loginBean.getCode() == 0) {
                    UserInfo data = loginBean.getData();
                    if (data != null) {
                        imageLoader.displayImage(data.getPhoto(), photo, ImageOptionsManager.getListOptions());
                        if (!TextUtils.isEmpty(data.getName())) {
                            name.setText(data.getName());
                        }
                        if (!TextUtils.isEmpty(data.getNo())) {
                            // A number of "12" is shown as "第12号". An empty number leaves the
                            // header text unchanged.
                            number.setText("第" + data.getNo() + "号");
                        }
                        AppHelper.saveUserInfo(getActivity(), data);
                        // Scores are loaded only after the profile request succeeds. If it fails,
                        // a toast and the error view with a retry appear.
                        getData();
                    } else {
                        showUserInfoError();
                    }
                } else {
                    showUserInfoError();
                }
            }

            @Override
            public void onError(Request request) {
                showUserInfoError();
            }
        });
    }

    /**
     * The retry button shows the loading view again and repeats the profile request with the
     * cached `userInfo`, not with any profile saved since.
     */
    private void showUserInfoError() {
        Toast.makeText(getContext(), "获取用户信息失败", Toast.LENGTH_SHORT).show();
        mEmptyView.showErrorView();
        mEmptyView.setRetryBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEmptyView.showLoadingView();
                reUserInfo(userInfo);
            }
        });
    }

    /**
     * Reads the user from `AppHelper` rather than from the field, so it sees the profile saved by
     * `reUserInfo`. `touserId` equals `userId`, so the request asks for the user's own scores for
     * `MyApplication.curYear`.
     */
    private void getData() {
        UserInfo loginUserInfo = AppHelper.getUserInfo(context);
        FormEncodingBuilder builder = new FormEncodingBuilder()
                .add("userId", loginUserInfo.getId())
                .add("accessToken", loginUserInfo.getAccessToken())
                .add("year", MyApplication.curYear)
                .add("touserId", loginUserInfo.getId());
        // The logged URL lists the user ids and the year but leaves out the access token sent in
        // the form.
        Log.e(TAG, OkHttpHelper.getAbsoluteUrl("notice/archive/credit?")
                + "userId=" + loginUserInfo.getId() + "&touserId=" + loginUserInfo.getId() + "&year=" + MyApplication.curYear);
        OkHttpHelper.getInstance().post("notice/archive/credit?", builder, new MyCallback<ScoreBean>() {
            @Override
            public void onSuccess(ScoreBean scoreBean) {
                try {
                    // The empty view is hidden and the refresh spinner stopped before the code is
                    // checked. A non-zero code then brings the error view back.
                    mEmptyView.hideView();
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (scoreBean.getCode() == 0) {
                        List<ScoreModel> data = scoreBean.getData();
                        // When the data is null or empty, `list` keeps its previous rows and the
                        // empty view is shown over them.
                        if (data != null && data.size() > 0) {
                            list.clear();
                            for (int i = 0; i < data.size(); i++) {
                                // The entry with this key is not shown as a row; its count goes to
                                // the adapter as the total score. Example: data [total, A, B]
                                // becomes list [synthetic row, A, B].
                                if ("用户积分总数".equals(data.get(i).getKey())) {
                                    adapter.setScore(data.get(i).getCount());
                                } else {
                                    list.add(data.get(i));
                                }
                            }
                            // The synthetic row is inserted after the loop, so it always sits at
                            // index 0. `onItemClick` relies on that index.
                            list.add(0, new ScoreModel("0", "我的履职档案", "-1"));
                        } else {
                            mEmptyView.showEmptyView();
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, scoreBean.getMsg(), Toast.LENGTH_SHORT).show();
                        mEmptyView.showErrorView();
                        mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getData();
                            }
                        });
                    }
                } catch (Exception e) {
                    LogDebug.e(TAG, "onError-->>" + e.toString());
                }
            }

            @Override
            public void onError(Request request) {
                // On a transport error the retry button reruns only the score request, not the
                // profile request.
                mEmptyView.showErrorView();
                mEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getData();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // All three settings controls open the same screen, with "个人履职" passed as the back title.
        // The `info_layout` case opens the user detail screen for the stored user's id.
        switch (v.getId()) {

            case R.id.setting_bt:
            case R.id.tv_setting:
            case R.id.layout_setting:
                Intent intent = new Intent(context, SettingActivity.class);
                intent.putExtra(getString(R.string.backtitle), "个人履职");
                startActivity(intent);
                break;
            case R.id.info_layout:
                Intent toMyinfo = new Intent(context, UserInfo2Activity.class);
                toMyinfo.putExtra(getString(R.string.id), AppHelper.getUserInfo(context).getId());
                startActivity(toMyinfo);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 0 is the profile header added in `init`, so tapping it opens the user
        // detail screen.
        if (position == 0) {
            Intent intent = new Intent(context, UserInfo2Activity.class);
            intent.putExtra(getString(R.string.id), AppHelper.getUserInfo(context).getId());
            startActivity(intent);
        } else {
            // the list header takes position 0
            position--;
            // Example: tapping the third visible row gives position 2, which becomes index 1, the
            // first category returned by the server.
            if (position >= 0) {
                ScoreModel scoreModel = list.get(position);
                // Index 0 is the synthetic row added in `getData`. It opens the full score screen
                // with the cached user and the type "政协委员".
                if (position == 0) {
                    Intent searchIntent = new Intent(context, AllScoreActivity.class);
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(getString(R.string.user), userInfo);
                    mBundle.putString(getString(R.string.type), "政协委员");
                    searchIntent.putExtras(mBundle);
                    startActivity(searchIntent);
                } else if ("18".equals(scoreModel.getArchiveId())) {
                    Intent intent1 = new Intent(context, DaiBiaoSuggestActivity.class);
                    intent1.putExtra(getString(R.string.id), scoreModel.getArchiveId());
                    intent1.putExtra(getString(R.string.beforeTitle), "个人履职");
                    intent1.putExtra(getString(R.string.year), MyApplication.curYear);
                    intent1.putExtra(getString(R.string.type), 1);
                    intent1.putExtra(getString(R.string.name), scoreModel.getKey());
                    startActivity(intent1);
                } else if ("48".equals(scoreModel.getArchiveId())) {

                    Intent allIntent = new Intent(context, TiAnActivity.class);
                    allIntent.putExtra(getString(R.string.year), MyApplication.curYear);
                    allIntent.putExtra("url", "proposalpoint/getByUserid?");
                    allIntent.putExtra("title", scoreModel.getKey());
                    startActivity(allIntent);

                } else if ("47".equals(scoreModel.getArchiveId())) {
                    Intent intent2 = new Intent(context, LvZhiSheQingListActivity.class);
                    // The target user id comes from the cached `userInfo`, not from the profile
                    // saved after the fetch.
                    intent2.putExtra("touserid", userInfo.getId());
                    intent2.putExtra("title", scoreModel.getKey());
                    intent2.putExtra(getString(R.string.year), MyApplication.curYear);
                    startActivity(intent2);
                } else if ("8".equals(scoreModel.getType())) {
                    Intent allIntent = new Intent(context, TiAnActivity.class);
                    allIntent.putExtra("archid", scoreModel.getArchiveId());
                    allIntent.putExtra(getString(R.string.year), MyApplication.curYear);
                    allIntent.putExtra("title", scoreModel.getKey());
                    allIntent.putExtra("url", "archive/archiveDetail?");
                    startActivity(allIntent);
                } else {
                    // Every row that matches none of the archive ids or the type above opens the
                    // meeting list, with its archive id, name and the current year.
                    Intent intent3 = new Intent(context, QuRenDaiMeetingActivity.class);
                    intent3.putExtra(getString(R.string.id), scoreModel.getArchiveId());
                    intent3.putExtra(getString(R.string.name), scoreModel.getKey());
                    intent3.putExtra(getString(R.string.year), MyApplication.curYear);
                    startActivity(intent3);
                }
            }
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // `receiver` is null when `init` never ran, and the check skips unregistering in that
        // case.
        if (receiver != null)
            context.unregisterReceiver(receiver);
    }

    /**
     * Reloads the scores when the sign-in broadcast arrives. Only this action is registered, and
     * the action is checked again before reloading.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (getString(R.string.signIn).equals(intent.getAction())) {
                getData();
            }
        }
    }
}
