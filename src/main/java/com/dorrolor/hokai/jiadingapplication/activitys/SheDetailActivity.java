/*
 * Shows a read-only preview of one record. The title, content and time passed in the launching
 * intent fill a header row, and the comment list fetched for the record's id fills the rows below.
 * ButterKnife binding runs before findView, setListener and init, because findView already uses
 * the bound title, submitTitle and listView. findView hides the submit button; its click would
 * still open a confirmation dialog whose positive button finishes with RESULT_OK.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.SocialComAdapter;
import com.dorrolor.hokai.jiadingapplication.bean.SocialCom;
import com.dorrolor.hokai.jiadingapplication.bean.SocialComBean;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

public class SheDetailActivity extends BaseActivity {
    private Bundle extras;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.submitTitle)
    Button submitTitle;
    @BindView(R.id.listview)
    ListView listView;
    /**
     * Holds the header row inflated in findView.
     */
    private View header;
    private LayoutInflater mInflater;
    @BindView(R.id.emptyView)
    EmptyView emptyView;
    private String id;
    private List<SocialCom> list;
    private SocialComAdapter adapter;
    /**
     * Not bound by ButterKnife; findView looks these up inside the inflated header.
     */
    TextView tvTitle;
    TextView tvContent;
    TextView tvTime;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_she_detail);
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        title.setText("预览");
        beforeTitle.setText("返回");
        submitTitle.setVisibility(View.GONE);
        submitTitle.setText("提交");
        mInflater = LayoutInflater.from(this);
         // Passing listView as parent with attachToRoot false gives the header list layout params
         // without adding it to the list; addHeaderView adds it.
         header = mInflater.inflate(R.layout.social_header, listView, false);
        tvTitle = (TextView) header.findViewById(R.id.tv_title);
        tvContent = (TextView) header.findViewById(R.id.tv_content);
        tvTime = (TextView) header.findViewById(R.id.tv_time);
        // Before Android 4.4 a header must be added before setAdapter; findView runs ahead of
        // init, which sets the adapter.
        listView.addHeaderView(header);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void init() {
        extras = getIntent().getExtras();
        list = new ArrayList<>();
        // The adapter shares list, so addAll followed by notifyDataSetChanged is enough to update
        // the rows.
        adapter = new SocialComAdapter(this, list);
        listView.setAdapter(adapter);
        if (extras != null) {
            String title = extras.getString("title");
            String content = extras.getString("content");
            String time = extras.getString("time");
            id = extras.getString("id");
            tvTitle.setText(title);
            tvContent.setText(content);
            tvTime.setText(time);
            // Without extras, or with an empty id, only the header is filled and no request is
            // made.
            if (!TextUtils.isEmpty(id)) {
                getComList();
            }
        }
    }
    /**
     * Sends the public parameters from OkHttpHelper plus the record id. The comments are appended
     * to list rather than replacing it; a retry only follows a failure, where nothing was added.
     */
    private void getComList() {
        emptyView.showLoadingView();
        MyParams info = OkHttpHelper.getPublicParams();
        info.addFormDataPart("id", id);
        OkHttpHelper.getInstance().post("socialandpublic/get?",
                info,
                new MyCallback<SocialComBean>() {
                    @Override
                    public void onSuccess(SocialComBean result) {
                        // On success the loading view is hidden and the record's comments fill
                        // the list.
                        emptyView.hideView();
                        // With code 0 but no data or no feedback list, nothing is added and no
                        // error is shown, so only the header remains.
                        if (result.getCode() == 0 && result.getData() != null && result.getData().getFeedbackviewList() != null) {
                            list.addAll(result.getData().getFeedbackviewList());
                            adapter.notifyDataSetChanged();
                        } else if (result.getCode() != 0) {
                            Toast("获取申请民意失败" + result.getMsg());
                            emptyView.showErrorView();
                            // The retry button calls getComList again, which shows the loading
                            // view first.
                            emptyView.setRetryBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getComList();
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Request request) {
                        // A failed request reports the request's toString in the toast, then
                        // offers the same retry.
                        Toast("获取申请民意失败" + request.toString());
                        emptyView.showErrorView();
                            emptyView.setRetryBtnListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getComList();
                                }
                            });
                    }
                });
    }

    /**
     * ButterKnife routes both the back and submitTitle clicks here through the generated binding.
     */
    @OnClick({R.id.back, R.id.submitTitle})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.submitTitle:
                submit();
                break;
        }
    }

    private void submit() {
        // The negative button's empty handler just lets the dialog close. The positive one sets
        // RESULT_OK with no data and finishes.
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
                setResult(RESULT_OK);
                finish();
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
