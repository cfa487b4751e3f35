/*
 * Loads one proposal by id from proposalAdvice/get? and fills labeled text views, plus an HTML
 * body in a WebView. findView reads the id and proposalOrigin extras and sets the label that
 * depends on origin. init shows the loading view and starts the request. A success with code 0 and
 * non-null data shows the content; otherwise the content is hidden and the empty view appears. A
 * network error shows the error view with a retry that repeats the same request.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.Proposal;
import com.dorrolor.hokai.jiadingapplication.bean.ProposalInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.Request;

public class ProposalDetailActivity extends BaseActivity {


    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    @BindView(R.id.tar_flag)
    TextView tvTarFlag;
    @BindView(R.id.proposal_title)
    TextView tvProposalTitle;
    @BindView(R.id.proposal_type_name)
    TextView tvProposalTypeName;
    @BindView(R.id.proposal_origin)
    TextView tvProposalOrigin;
    @BindView(R.id.advice_number)
    TextView tvAdviceNumber;
    @BindView(R.id.term_name)
    TextView tvTermName;
    @BindView(R.id.apply_user_name)
    TextView tvApplyUserName;
    @BindView(R.id.apply_user_name1)
    TextView tvApplyUserName1;
    @BindView(R.id.host_unit_type)
    TextView tvHostUnitType;
    @BindView(R.id.meeting_unit_type)
    TextView tvMeetingUnitType;
    @BindView(R.id.apply_time)
    TextView tvApplyTime;
    @BindView(R.id.phone)
    TextView tvPhone;
    @BindView(R.id.address)
    TextView tvAdress;
    @BindView(R.id.content)
    WebView webView;

    /**
     * Proposal id from the intent; it is sent as the request's id field.
     */
    private String curId;

    private int proposalOrigin;

    @BindView(R.id.content_layout)
    ScrollView contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_proposal_detail);
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
        Intent intent = getIntent();
        title.setText("详情");
        curId = intent.getStringExtra("id");
        // Defaults to 0, which matches neither branch, so the label keeps its layout text.
        proposalOrigin = intent.getIntExtra("proposalOrigin", 0);
        // Origin 2 labels the field as the writing unit, and origin 3 as the writer.
        if (proposalOrigin == 2) {
            tvTarFlag.setText("执笔单位：");
        } else if (proposalOrigin == 3) {
            tvTarFlag.setText("执笔人：");
        }

    }

    @Override
    public void setListener() {

    }

    @OnClick({R.id.back})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;

        }
    }

    @Override
    public void init() {
        emptyView.showLoadingView();
        getProposalDetail();

    }


    private void getProposalDetail() {
        // Starts from the shared parameter set and adds only the id; a missing id is sent as
        // "null" through String.valueOf.
        MyParams builder = OkHttpHelper.getPublicParams();
        builder.addFormDataPart("id", String.valueOf(curId));
        OkHttpHelper.getInstance().post("proposalAdvice/get?", builder, new MyCallback<ProposalInfo>() {
            @Override
            public void onSuccess(ProposalInfo proposalInfo) {
                // The loading view is hidden before the result is checked, so both outcomes start
                // without it.
                emptyView.hideView();
                Proposal proposal = proposalInfo.getData();
                // Both a zero code and non-null data are required before any field is filled.
                if (proposalInfo.getCode() == 0 && proposal != null) {
                    contentLayout.setVisibility(View.VISIBLE);
                    tvProposalTitle.setText(proposal.getTitle());
                    tvAdviceNumber.setText(proposal.getAdviceNumber());
                    tvTermName.setText(proposal.getTermName());
                    // Origin 1 is shown as an individual proposal and 2 as a collective one; any
                    // other value is shown as a joint proposal.
                    int target = proposal.getProposalOrigin();
                    if (target == 1) {
                        tvProposalOrigin.setText("个人提案");
                        tvApplyUserName.setText(proposal.getApplyUserName());
                        tvApplyUserName1.setText(proposal.getApplyUserName());
                    } else if (target == 2) {
                        // For a collective proposal only the second name field is filled, using
                        // the writer's name.
                        tvProposalOrigin.setText("集体提案");
                        tvApplyUserName1.setText(proposal.getApplyPennerUserName());
                    } else {
                        tvProposalOrigin.setText("联名提案");
                        tvApplyUserName.setText(proposal.getApplyUserName());
                        tvApplyUserName1.setText(proposal.getApplyUserName());
                    }
                    tvProposalTypeName.setText(proposal.getProposalTypeName());
                    tvHostUnitType.setText(proposal.getHostUnitType());
                    tvMeetingUnitType.setText(proposal.getMeetingUnitType());
                    tvApplyTime.setText(proposal.getApplyTime());
                    tvPhone.setText(proposal.getPhone());
                    tvAdress.setText(proposal.getAddress());

                    String content = proposal.getContent();
                    // loadDataWithBaseURL takes the HTML as given, so a null body leaves the web view blank.
                    webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                } else {
                    contentLayout.setVisibility(View.GONE);
                    emptyView.showEmptyView();
                }

            }



            @Override
            public void onError(Request request) {
                // Hides the content and shows the request in a failure toast.
                contentLayout.setVisibility(View.GONE);
                emptyView.showErrorView();
                Toast("获取数据失败" + request.toString());
                // Each error sets a new retry listener that repeats the same request with the same
                // id.
                emptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getProposalDetail();
                    }
                });
            }
        });
    }

    /**
     * Enables JavaScript, UTF-8 as the default text encoding, normal text size and no built-in
     * zoom controls on the content WebView.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setBuiltInZoomControls(false);
        // 设置不支持缩放
        settings.setSupportZoom(false);
        // 设置允许访问文件
        settings.setAllowFileAccess(true);
        // 设置支持自动加载图片
        settings.setLoadsImagesAutomatically(true);

        // 设置获取触摸焦点
        webView.requestFocusFromTouch();
    }
}
