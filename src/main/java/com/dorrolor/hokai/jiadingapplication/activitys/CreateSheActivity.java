/*
 * Screen for writing a public-opinion report: the user fills a title, a situation analysis and
 * suggested measures, may pick a receiving unit, previews the report, and the form is posted to
 * the server only after the preview is confirmed. Pressing 预览 checks all three fields, builds a
 * Social from the form and the stored user info, and opens SocialDetailActivity for a result. Only
 * a RESULT_OK return for CODE_NOTICE_PREVIEW triggers submit(). Receiving units are fetched the
 * first time the unit row is tapped and kept in list and optionsList. The pick is stored as text
 * and tag on tvSubmit, and submit() reads that tag to choose the department it sends.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.qqtheme.framework.picker.OptionPicker2;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.DialogAdpter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.Social;
import com.dorrolor.hokai.jiadingapplication.bean.SocialBean;
import com.dorrolor.hokai.jiadingapplication.bean.SubmitUnit;
import com.dorrolor.hokai.jiadingapplication.bean.SubmitUnitModel;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建社情民意  界面
 */
public class CreateSheActivity extends BaseActivity {
    @BindView(R.id.beforeTitle)
    TextView beforeTitle;

    @BindView(R.id.title)
    TextView tvTitle;

    @BindView(R.id.submitTitle)
    Button submitTitle;

    @BindView(R.id.ed_title)
    EditText edTitle;

    @BindView(R.id.content)
    EditText edContent;

    @BindView(R.id.content2)
    EditText edContent2;

    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Units returned by the server, kept index-aligned with optionsList: optionsList.get(i) is the
     * label of list.get(i), so a picker position indexes both.
     */
    private List<SubmitUnit> list = new ArrayList<>();
    private List<String> optionsList = new ArrayList<>();
    private DialogAdpter dialogAdpter;
    /**
     * -1 means no row has been chosen yet in the list dialog; a row click sets it and passes it to
     * the adapter.
     */
    private int curPos = -1;
    private ListView listView;
    private OptionPicker2 picker;
    private AlertDialog alertDialog = null;
    private static final int CODE_NOTICE_PREVIEW = 100;    //预览之后的回调
    private AlertDialog abandonEditDialog;
    private String curSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_she);
        // Binding has to come before findView(), which writes text into the bound views; unbinder
        // is held by BaseActivity.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int orientation = newConfig.orientation;

    }

    @Override
    public void findView() {
        tvTitle.setText("创建");
        beforeTitle.setText("取消");

        submitTitle.setVisibility(View.VISIBLE);
        submitTitle.setText("预览");

    }

    @Override
    public void init() {

    }

    @Override
    public void setListener() {

    }

    /**
     * Single handler for the three views wired up by the binding class; it branches on the clicked
     * view's id.
     */
    @OnClick({R.id.submitTitle, R.id.back, R.id.submit_layout})
    public void OnClick(View mView) {
        switch (mView.getId()) {
            case R.id.back:
                hide(edTitle);
                // Only the title and the analysis are checked, so text typed only into the
                // suggestion field is dropped without asking.
                if (!TextUtils.isEmpty(edTitle.getText()))
                    showDialog();
                else if (!TextUtils.isEmpty(edContent.getText()))
                    showDialog();
                else
                    finish();
                break;
            case R.id.submitTitle:  //预览
                // Checks run in the order title, analysis, suggestion; the first empty field shows
                // a toast and stops, so the preview opens only when all three are filled. The
                // checks use the raw text, so whitespace-only input passes here and is then
                // trimmed to "" below.
                if (TextUtils.isEmpty(edTitle.getText())) {
                    Toast("标题不能为空");
                    return;
                } else if (TextUtils.isEmpty(edContent.getText())) {
                    Toast("现状分析不能为空");
                    return;
                } else if (TextUtils.isEmpty(edContent2.getText())) {
                    Toast("建议对策不能为空");
                    return;
                }
                String title = edTitle.getText().toString().trim();
                String content = edContent.getText().toString().trim();
                String suggest = edContent2.getText().toString().trim();
                Intent intent = new Intent(this, SocialDetailActivity.class);
                Bundle bundle = new Bundle();
                Social social = new Social();
                //获取用户个人信息
                UserInfo userInfo = AppHelper.getUserInfo(this);
                social.setAuthor(userInfo.getName());
                social.setMobile(userInfo.getMobile());
                // Holds the workplace only when it is non-empty; otherwise dutyOfauthor is set to
                // "".
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(userInfo.getWorkplace())) {
                    sb.append(userInfo.getWorkplace());
                }
                Log.e("zmm", "工作单位及职务-->" + sb);
                social.setDutyOfauthor(sb.toString());

                // Creation time for the preview is the current epoch time in milliseconds, written
                // as a decimal string.
                social.setCreateDate(String.valueOf((System.currentTimeMillis())));
                social.setSuggest(suggest);
                social.setReportCondition(content);
                social.setTitle(title);
                // The preview always shows 个人 as the department, even when a unit has been picked;
                // submit() sends the picked label instead.
                social.setSubmitDepartment("个人");
                // SocialDetailActivity reads these extras: the Social under "detail", the two bar
                // titles, and type 1.
                bundle.putSerializable("detail", social);
                bundle.putString("centerTitle", "预览");
                bundle.putString("beforeTitle", "返回");
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                // The confirmation comes back through onActivityResult under CODE_NOTICE_PREVIEW.
                startActivityForResult(intent, CODE_NOTICE_PREVIEW);
                break;
            case R.id.submit_layout:  //选择报送单位

                // The first tap starts the fetch, and the fetch opens the wheel itself on success.
                // Later taps reuse the cached units, so the list is not reloaded.
                if (list == null || list.size() == 0) {
                    getSubmitList();
                } else {
                    showWheel();
                }

                break;
            default:
                break;
        }

    }


    /**
     * 初始化并显示报送单位选择器
     */
    private void showWheel() {

        // The picker is built once over optionsList and reused on every later call.
        if (picker == null) {
            picker = new OptionPicker2(this, optionsList);
            picker.setOffset(2);
            picker.setSelectedIndex(0);
            picker.setTextSize(16);
            picker.setTitleText("选择报送单位");
            picker.setOnOptionPickListener(new OptionPicker2.OnOptionPickListener() {
                @Override
                public void onOptionPicked(String option,int pos) {
                    // pos indexes list directly because list and optionsList are filled in the
                    // same loop.
                    Log.e("zmm", "选择了--》" + option + "-->"+pos+"-->"+list.get(pos).getLabel());
                    tvSubmit.setText(list.get(pos).getLabel());
                    // The tag holds the chosen SubmitUnit; submit() sends the label only when this
                    // tag is non-null.
                    tvSubmit.setTag(list.get(pos));
                }

            });
        }
        picker.show();
    }

    /**
     * List-dialog alternative to the wheel over the same units, built once and reused. Building it
     * also starts getSubmitList(), which opens the wheel when the fetch succeeds.
     */
    private void creatDialog() {

        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择报送单位").setIcon(R.mipmap.logo);
            View view = LayoutInflater.from(this).inflate(R.layout.item_dialog, null);
            listView = (ListView) view.findViewById(R.id.listview);

            dialogAdpter = new DialogAdpter(this, list, curPos);
            listView.setAdapter(dialogAdpter);
            getSubmitList();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position is stored both here and in the adapter before the radio buttons
                    // are updated by hand.
                    curPos = position;
                    dialogAdpter.setCurPos(position);
                    // Only rows currently laid out as children of the list are updated; exactly
                    // the clicked one ends up checked.
                    for (int i = 0; i < parent.getChildCount(); i++) {
                        RadioButton rb = (RadioButton) parent.getChildAt(i).findViewById(R.id.rb);
                        if (i == position)
                            rb.setChecked(true);
                        else
                            rb.setChecked(false);
                    }

                    tvSubmit.setText(list.get(position).getLabel());
                    tvSubmit.setTag(list.get(position));
                    alertDialog.dismiss();

                }
            });

            builder.setView(view);
            alertDialog = builder.create();
        }
        alertDialog.show();
    }

    /**
     * 获取报送单位列表
     */
    private void getSubmitList() {
        // The loading dialog is closed in both callbacks, on error as well as on success.
        showLoadDialog();
        MyParams params = OkHttpHelper.getPublicParams();
        OkHttpHelper.getInstance().post("socialandpublic/getDepartment?", params, new MyCallback<SubmitUnitModel>() {

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast("获取报送单位列表失败" + request.toString());
            }

            @Override
            public void onSuccess(SubmitUnitModel model) {
                dismissLoadDialog();
                // Code 0 means success; any other code shows the server's message as a toast.
                if (model.getCode() == 0) {

                    List<SubmitUnit> data = model.getData();
                    // An empty result returns without touching the cached units or showing a
                    // picker, so the next tap fetches again.
                    if (data == null || data.size() == 0) {
                        return;
                    }
                    if (data != null && data.size() > 0) {
                        // Both lists are cleared before refilling so they stay the same length and
                        // stay index-aligned.
                        list.clear();
                        optionsList.clear();
                        for (SubmitUnit unit : data) {
                            list.add(unit);
                            optionsList.add(unit.getLabel());
                        }
                        // The wheel opens as soon as the data arrives, so the first tap on the
                        // unit row needs no second tap.
                        showWheel();
                    }
                } else {
                    Toast(model.getMsg());
                }

            }

        });
    }

    /**
     * Builds a picker with index 1 preselected, text size 11, no title, and a listener that only
     * logs. It replaces the picker field, so showWheel() would reuse this one instead of building
     * its own.
     */
    private void creatWheel() {
        picker = new OptionPicker2(this, optionsList);
        picker.setOffset(2);
        picker.setSelectedIndex(1);
        picker.setTextSize(11);
        picker.setOnOptionPickListener(new OptionPicker2.OnOptionPickListener() {
            @Override
            public void onOptionPicked(String option,int pos) {
                Log.e("zmm", "选择了--》" + option + "-->"+list.get(pos).getLabel());

            }

        });

    }

    /**
     * 退出对话框
     */
    public void showDialog() {
        // The dialog is built once and reused. 否 only closes it; 是 finishes the screen and the
        // typed text is lost.
        if (abandonEditDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("提示!");
            builder.setIcon(R.mipmap.logo);
            builder.setMessage("要放弃本地编辑?");
            builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();

                }
            });
            abandonEditDialog = builder.create();
        }

        abandonEditDialog.show();
    }

    /**
     * 预览返回后，确认则提交
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: any other result, such as backing out of the preview, leaves the
        // form as it is for further editing.
        if (resultCode == RESULT_OK && requestCode == CODE_NOTICE_PREVIEW) {
            //发布信息
            submit();
        }
    }


    /**
     * 发布
     */
    private void submit() {

        showLoadDialog("正在创建社情民意...");

        String title = edTitle.getText().toString().trim();
        String reportCondition = edContent.getText().toString().trim();
        String suggest = edContent2.getText().toString().trim();
        // The tag decides, not the text: whatever tvSubmit shows before a unit is picked is
        // ignored, and 个人 is sent.
        String submitDepartment = tvSubmit.getTag() != null ? tvSubmit.getText().toString().trim() : "个人";
        UserInfo userInfo = AppHelper.getUserInfo(this);
        if (userInfo != null) {

            MyParams params = OkHttpHelper.getPublicParams();
            params.addFormDataPart("title", title);
            params.addFormDataPart("suggest", suggest);
            params.addFormDataPart("reportCondition", reportCondition);
            // submitDepartment is the label of the chosen unit, or "个人" when no unit has been
            // chosen.
            params.addFormDataPart("submitDepartment", submitDepartment);
            // dutyOfauthor is left out of the form when the workplace is empty, while the preview
            // shows "" in that case.
            if (!TextUtils.isEmpty(userInfo.getWorkplace())) {
                params.addFormDataPart("dutyOfauthor", userInfo.getWorkplace());
            }
            params.addFormDataPart("author", userInfo.getName());
            params.addFormDataPart("photo", userInfo.getPhoto());
            OkHttpHelper.getInstance().post("socialandpublic/save?", params, new MyCallback<SocialBean>() {

                @Override
                public void onError(Request request) {
                    dismissLoadDialog();
                    Toast("提交失败,请稍后重试"+request.toString());
                }

                @Override
                public void onSuccess(SocialBean socialBean) {
                    dismissLoadDialog();
                    // Success needs code 0 and a non-null Social. The created record goes back to
                    // the caller as extra "data" with RESULT_OK, and the screen closes.
                    if (0 == (socialBean.getCode())) {

                        Social data = socialBean.getData();
                        if (data != null) {
                            Toast("提交成功");
                            Intent intent = new Intent();
                            intent.putExtra("data", data);
                            Log.e("zmm", "新建data--->" + data.toString());
                            setResult(RESULT_OK, intent);  //新建成功
                            finish();
                        } else {
                            Toast("提交失败"+socialBean.getMsg());
                        }
                    } else {
                        Toast("提交失败"+socialBean.getMsg());
                    }
                }
            });
        }
    }
}
