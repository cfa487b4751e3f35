/*
 * Shows the images of one attachment as a vertical page in a WebView. init reads the Attachment
 * from the detail extra and titles the screen with its name or a fixed fallback. It then builds
 * one full-width img tag per URL into an HTML string that is loaded directly. Nothing is loaded
 * when the extra is missing or its URL list is null or empty.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.bean.Attachment;

import java.util.List;

/**
 * 附件详情Activity
 */

public class AttachDetail2Activity extends BaseActivity {

    @BindView(R.id.beforeTitle)
    TextView beforeTitle;
    @BindView(R.id.back)
    LinearLayout back;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.webView)
    WebView webView;


    private Attachment curAttach;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attach_detail2);
        // Binding must come before findView, which writes to the bound beforeTitle.
        unbinder = ButterKnife.bind(this);
        findView();
        setListener();
        init();
    }

    @Override
    public void findView() {
        beforeTitle.setText("返回");
    }

    @Override
    public void setListener() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void init() {
        StringBuffer sbf = new StringBuffer();
        curAttach = (Attachment) getIntent().getSerializableExtra("detail");
        if (curAttach != null) {
            if (!TextUtils.isEmpty(curAttach.getName())){
                title.setText(curAttach.getName());
            }else{
                title.setText("附件");
            }
            // Raw list whose elements are cast to String; e.g. two URLs give two img tags in list
            // order, each scaled to the page width.
            List urls = curAttach.getImageUrls();
            if (urls != null&&urls.size()>0){
                for (int i = 0;i<urls.size();i++){
                    // 转义地址，避免破坏 HTML 属性
                    sbf.append("<img src=\"" + TextUtils.htmlEncode(String.valueOf((String) urls.get(i)))+ "\" style=\"width: 100%; height: auto;\"/>");
                }
                // The settings have to be applied before loadDataWithBaseURL, so the page is rendered with
                // them.
                initWebView();
                // Loaded as a string with a null base URL, so the page has no base to resolve
                // relative image sources against.
                webView.loadDataWithBaseURL(null, sbf.toString(), "text/html", "utf-8", null);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Followed links load inside this WebView instead of leaving the app;
                        // returning true marks the URL as handled here.
                        view.loadUrl(url);
                        return true;
                    }
                });
            }
        }
    }
    private void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);//支持js
        webSettings.setDefaultTextEncodingName("UTF-8"); // 默认的编码方式
        webSettings.setTextSize(WebSettings.TextSize.NORMAL); // 默认的字体大小
        webSettings.setBuiltInZoomControls(true); // 设置使支持缩放
        webSettings.setSupportZoom(true); // 设置支持缩放
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        // 支持获取手势焦点
        webView.requestFocusFromTouch();
    }
}
