/*
 * Shows one social-opinion record in one of two modes: a preview mode, where the user confirms
 * publishing, or a detail mode, where the record and its comment list are reloaded from the
 * server. onCreate binds the views, then findView reads the intent extras and picks the mode.
 * Detail mode calls getComList, which posts the record id to "socialandpublic/get?" and fills the
 * header fields through updateView and the adapter-backed list. Comments picked in
 * QuickReplyActivity or typed in SocialComActivity come back through onActivityResult, are saved
 * by update to "feedbackview/save?", and the saved item goes to the top of the list. The list and
 * adapter are created only in detail mode, so the comment paths depend on that mode having been
 * chosen.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.SocialComAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.ComBean1;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.bean.SocialCom;
import com.dorrolor.hokai.jiadingapplication.bean.SocialComBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogUtil;
import com.dorrolor.hokai.jiadingapplication.utils.ScreenUtil;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class SocialDetailActivity extends BaseActivity {


    /**
     * Values of the "type" extra. TYPE_PREVIEW hides the comment area, and any other value takes
     * the detail branch, including a missing extra, which is read as 0.
     */
    public static final int TYPE_PREVIEW = 1;
    public static final int TYPE_DETAIL = 2;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * quick-reply result from a typed comment. Both results carry their text under the "content"
     * extra.
     */
    public static final int CODE_QUICK = 100;
    public static final int CODE_COM = 101;
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.com)
    TextView com;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    @BindView(R.id.tv_com)
    TextView tvCom;
    @BindView(R.id.listview)
    ListView listView;

    @BindView(R.id.layout_bottom)
    View layoutBottom;
    @BindView(R.id.submitTitle)
    Button submit;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_duty)
    TextView tvDuty;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_content2)
    TextView tvContent2;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.lin4)
    View lin4;
    @BindView(R.id.tv_temp_cai)
    TextView tvTempCai;
    @BindView(R.id.tv_caiyong)
    TextView tvCaiyong;
    private int curRose;
    /**
     * Backing list for the adapter, created only in detail mode. getComList appends server
     * comments to it, and update inserts each newly saved comment at index 0.
     */
    private List<SocialCom> list;
    private SocialComAdapter adapter;
    /**
     * Record from the "detail" extra. Its id keys both the comment-list request and each saved
     * comment, and in detail mode the server copy overwrites its fields on screen.
     */
    private Social curModel;
    private Bundle extras;
    private int curType;
    /**
     * Confirmation dialog, built anew by each submit call.
     */
    private AlertDialog dialog;
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_social);
        // ButterKnife.bind must run after setContentView so the views exist, and before findView,
        // which writes to the bound views at once. init and setListener have empty bodies.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void findView() {
        curRose = AppHelper.getCurRosr(this);
        // Without extras there is no model or mode to show, so the else branch finishes the
        // activity at once.
        extras = getIntent().getExtras();
        if (extras != null) {
            title.setText(extras.getString("centerTitle"));
            beforeTitle.setText(extras.getString("beforeTitle"));
            // getInt returns 0 when "type" is absent, and 0 does not equal TYPE_PREVIEW, so such a
            // launch shows the detail layout.
            curType = extras.getInt("type");
            //详情数据模型
            curModel = (Social) extras.getSerializable("detail");
            listView.setFocusable(false);
            // Preview mode hides the comment list, its header views and the bottom bar, and shows
            // only the publish button. It renders the passed model without any network call.
            if (curType == TYPE_PREVIEW) {
                listView.setVisibility(View.GONE);
                lin4.setVisibility(View.GONE);
                tvTempCai.setVisibility(View.GONE);
                tvCaiyong.setVisibility(View.GONE);
                layoutBottom.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                if (curModel != null) {
                    updateView(curModel);
                }
            } else {
                //加载评论视图
                lin4.setVisibility(View.VISIBLE);
                tvTempCai.setVisibility(View.VISIBLE);
                tvCaiyong.setVisibility(View.VISIBLE);
                listView.setVisibility(View.VISIBLE);
                // The 50dp bottom margin keeps the ScrollView's content from ending under the
                // bottom bar, which is now visible. The params are set back on the view so the new
                // margin is applied.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) scrollView.getLayoutParams();
                layoutBottom.setVisibility(View.VISIBLE);
                lp.bottomMargin = ScreenUtil.dip2px(this, 50.0F);
                scrollView.setLayoutParams(lp);
                submit.setVisibility(View.GONE);
                list = new ArrayList<>();
                adapter = new SocialComAdapter(this, list);
                listView.setAdapter(adapter);
                // Only a record with a non-empty id is fetched. Otherwise the list stays empty and
                // no loading dialog is shown.
                if (curModel != null && !TextUtils.isEmpty(curModel.getId())) {
                    // Both the success and the error callback of getComList close the dialog
                    // opened here.
                    showLoadDialog();
                    //获取评论列表
                    getComList();
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Copies each non-empty field of the model into its view. An empty or null field leaves the
     * view's current text, so a later call with sparser data never blanks a field.
     */
    private void updateView(Social curModel) {
        if (!TextUtils.isEmpty(curModel.getTitle())) {
            tvTitle.setText(curModel.getTitle());
        }
        if (!TextUtils.isEmpty(curModel.getCreateDate())) {
            // createDate holds a numeric timestamp as text, and a non-numeric value makes
            // Long.parseLong throw NumberFormatException. The time is shown with a two-digit year,
            // then month and day.
            long i = Long.parseLong(curModel.getCreateDate());
            tvTime.setText(TimeUtil.getDateFormatStr(i, "yy年MM月dd日"));
        }
        if (!TextUtils.isEmpty(curModel.getAuthor())) {
            tvName.setText(curModel.getAuthor());
        }
        if (!TextUtils.isEmpty(curModel.getSubmitDepartment())) {
            tvSubmit.setText(curModel.getSubmitDepartment());
        }
        if (!TextUtils.isEmpty(curModel.getDutyOfauthor())) {
            tvDuty.setText(curModel.getDutyOfauthor());
        }
        if (!TextUtils.isEmpty(curModel.getMobile())) {
            tvPhone.setText(curModel.getMobile());
        }
        if (!TextUtils.isEmpty(curModel.getReportCondition())) {
            tvContent.setText(curModel.getReportCondition());
        }
        if (!TextUtils.isEmpty(curModel.getSuggest())) {
            tvContent2.setText(curModel.getSuggest());
        }
        String caiyong = curModel.getCaiyong();
        if (!TextUtils.isEmpty(caiyong)) {
            // The caiyong text is parsed as HTML so that its markup is rendered as styled text.
            tvCaiyong.setText(Html.fromHtml(caiyong));
        }
    }

    /**
     * Shows the empty view's loading state, then posts the public params plus the record id. Code
     * 0 with data fills the screen. Code 0 without data, a non-zero code, or a network error each
     * show an error, and each error state points the retry button back at this method.
     */
    private void getComList() {
        emptyView.showLoadingView();
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("id", curModel.getId());
        OkHttpHelper.getInstance().post("socialandpublic/get?", params, new MyCallback<SocialComBean>() {
            @Override
            public void onSuccess(SocialComBean bean) {
                dismissLoadDialog();
                emptyView.hideView();
                LogUtil.e("zmm", "获取评论--》" + bean);
                if (bean.getCode() == 0) {
                    Social data = bean.getData();
                    if (data != null) {
                        // The server copy of the record replaces the fields already shown from the
                        // passed model.
                        updateView(data);
                        List<SocialCom> feedbackviewList = data.getFeedbackviewList();
                        // Comments are appended to whatever the list already holds. When there are
                        // none, the empty view is hidden and given its empty state with an empty
                        // message.
                        if (feedbackviewList != null && feedbackviewList.size() > 0) {
                            list.addAll(feedbackviewList);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            emptyView.showEmptyView("");
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast("获取社情民意失败" + bean.getMsg());
                        emptyView.showErrorView();
                        // Retry calls getComList directly, so it shows the empty view's loading
                        // state but not the loading dialog.
                        emptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getComList();
                            }
                        });
                    }

                } else {
                    Toast("获取社情民意失败" + bean.getMsg());
                    emptyView.showErrorView();
                    emptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getComList();
                        }
                    });
                }

            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("获取社情民意失败" + request.toString());
                emptyView.showErrorView();
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getComList();
                    }
                });
            }
        });
    }

    @Override
    public void setListener() {

    }


    @OnClick({R.id.back, R.id.tv_com, R.id.com, R.id.submitTitle})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_com:
                startActivityForResult(new Intent(this, QuickReplyActivity.class), CODE_QUICK);
                break;
            case R.id.com:
                startActivityForResult(new Intent(this, SocialComActivity.class), CODE_COM);
                break;
            case R.id.submitTitle:
                submit();
                break;

        }
    }

    private void submit() {
        // Builds a yes/no confirmation. The negative button's empty listener just lets the dialog
        // close.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示!");
        builder.setIcon(R.mipmap.logo);
        builder.setMessage("确认发布吗?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Publishing here only returns RESULT_OK to the caller and closes the activity; no
                // request is sent from this class.
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored entirely.
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_QUICK) {
                // Both request codes read the "content" extra and hand it to update, so either
                // path saves a comment the same way.
                String content = data.getStringExtra("content");
                //提交评论
                update(content);
                LogUtil.e("zmm", "选择了-->" + content);
            } else if (requestCode == CODE_COM) {
                String comId = data.getStringExtra("content");
                LogUtil.e("zmm", "评论了-->" + comId);
                update(comId);
            }
            // The "refresh" broadcast goes out for any OK result as soon as the save request
            // starts, without waiting for its response.
            Intent intent = new Intent();
            intent.setAction("refresh");
            sendBroadcast(intent);

        }
    }

    /**
     * Shows the progress dialog, then sends the comment with the record id and the stored user's
     * photo, id and name. Without stored user info, no request is sent.
     */
    private void update(String content) {
        showLoadDialog("正在提交建议");
        UserInfo userInfo = AppHelper.getUserInfo(this);
        if (userInfo != null) {
            MyParams params = OkHttpHelper.getPublicParams();
            params.addFormDataPart("content", content);
            params.addFormDataPart("socialandpubilcid", curModel.getId());
            params.addFormDataPart("photo", userInfo.getPhoto());
            params.addFormDataPart("userid", userInfo.getId());
            params.addFormDataPart("name", userInfo.getName());
            OkHttpHelper.getInstance().post("feedbackview/save?", params, new MyCallback<ComBean1>() {
                @Override
                public void onSuccess(ComBean1 bean) {
                    dismissLoadDialog();
                    LogUtil.e("zmm", "提交意见--》" + bean);
                    if (bean.getCode() == 0) {
                        SocialCom data = bean.getData();
                        if (data != null) {
                            LogUtil.e("zmm", "-->" + list.size());
                            Toast("提交成功");
                            // When the list is empty, the empty view may be covering it, so the
                            // view is hidden before the first comment is added.
                            if (list.size() == 0) {
                                emptyView.hideView();
                                list.add(data);
                                adapter.notifyDataSetChanged();

                            } else {
                                // Newer comments go to index 0 so the latest appears first. For
                                // example, with 3 comments shown, the saved one becomes item 0 and
                                // the size logged afterwards is 4.
                                list.add(0, data);
                                adapter.notifyDataSetChanged();
                            }
                            LogUtil.e("zmm", "加过之后-->" + list.size());
                        } else {
                            // A code 0 reply without data is reported as a failure, the same as a
                            // non-zero code.
                            Toast("提交意见失败" + bean.getMsg() + "请稍后重试");
                        }

                    } else {
                        Toast("提交意见失败" + bean.getMsg() + "请稍后重试");
                    }
                }

                @Override
                public void onError(Request request) {
                    dismissLoadDialog();
                    Toast("提交意见失败" + request.toString() + "请稍后重试");
                }
            });
        }

    }

}
