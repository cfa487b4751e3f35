/*
 * Shows one news item with its comments: the article body is rendered in a WebView page loaded
 * from the app's assets, and the comments fill a pull-to-refresh ListView. Loading runs as a
 * chain: when the asset page finishes loading, LoadData fetches the item, getComList fetches the
 * first comment page, and then updateView writes the header texts and injects the article HTML
 * into the page through JavaScript. Images in the injected HTML call back into Java through the
 * "imagelistner" bridge, which opens a full-size image screen. curNews is the shared state: the
 * praise toggle, setView and the header refresh all read it, and they only act once LoadData has
 * set it. A comment is written in a separate screen, and its text comes back through
 * onActivityResult, which posts it.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.CommAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.ComBean;
import com.dorrolor.hokai.jiadingapplication.bean.CommentModel;
import com.dorrolor.hokai.jiadingapplication.bean.Comments;
import com.dorrolor.hokai.jiadingapplication.bean.News;
import com.dorrolor.hokai.jiadingapplication.bean.NewsRoot;
import com.dorrolor.hokai.jiadingapplication.bean.RootBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogUtil;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewsDetailActivity2 extends BaseActivity implements View.OnClickListener, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * currentAction tells the shared comment callback how to merge the page it receives:
     * ACTION_REFRESH replaces the list, and ACTION_LOADMORE appends to it.
     */
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    private static final int CODE_COM = 101;
    private int currentAction = ACTION_REFRESH;
    /**
     * Pages are numbered from 1. A page with fewer than pageCount (40) items is taken as the last
     * one and turns load-more off.
     */
    private int currentPage = 1;
    private final int pageCount = 40;
    private EmptyView comEmptyView;
    private RefreshLayout refreshLayout;
    private ListView myListView;
    private TextView author, editor, title, tvZan, tvWrite, tvRead;
    private WebView mWebView;
    private ImageView ivBack;
    private View header;
    private List<Comments> commentsList;
    private CommAdapter comAdapter;
    private News curNews;
    /**
     * Item id from the "news" intent extra. It is sent as "id" for the detail request and as
     * "newsId" for comments.
     */
    private String id;
    /**
     * Becomes true once the detail request succeeds. Leaving the screen then reports RESULT_OK to
     * the caller.
     */
    private boolean flag;
    /**
     * Praise flag and expected count from the last praise tap. The praise callback reads them to
     * draw the new state.
     */
    private String curStatus;
    private int curNum;
    private static final String REGEX_SCRIPT = "<script[^>]*?>[\\s\\S]*?<\\/script>";
    private static final String REGEX_STYLE = "<style[^>]*?>[\\s\\S]*?<\\/style>";
    private static final String REGEX_HTML = "<[^>]+>";                                      // 定义HTML标签的正则表达式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        title = (TextView) findViewById(R.id.tv_title);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        comEmptyView = (EmptyView) findViewById(R.id.com_emptyview);
        myListView = (ListView) findViewById(R.id.listView);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mWebView = (WebView) findViewById(R.id.webView);
        author = (TextView) findViewById(R.id.tv_author);
        editor = (TextView) findViewById(R.id.tv_editor);
        tvZan = (TextView) findViewById(R.id.tv_zan);
        tvRead = (TextView) findViewById(R.id.tv_read);
        tvWrite = (TextView) findViewById(R.id.tv_write);
        // JavaScript and file access are switched on here, before the asset page is requested, so
        // that the page's own scripts can run.
        initWebView();
        id = getIntent().getStringExtra("news");
        commentsList = new ArrayList<>();
        comAdapter = new CommAdapter(this, commentsList);
        // An empty placeholder header is added before setAdapter. Older ListView versions only
        // accept header views added before an adapter is set.
        header = new View(context);
        myListView.addHeaderView(header);
        myListView.setAdapter(comAdapter);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);
        ivBack.setOnClickListener(this);
        tvWrite.setOnClickListener(this);
        tvZan.setOnClickListener(this);
        // The page load is asynchronous. The bridge and client registered just after are in place
        // before it finishes, and MyWebViewClient.onPageFinished then starts LoadData.
        mWebView.loadUrl("file:///android_asset/newsdetail.html");
        mWebView.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Inflates news_detail_header and points the WebView and text fields at the views inside it
     * instead of those in the activity layout. It then repeats the same WebView setup that
     * onCreate does.
     */
    private void getHeader() {
        header = LayoutInflater.from(this).inflate(R.layout.news_detail_header, null);
        mWebView = (WebView) header.findViewById(R.id.webView);
        author = (TextView) header.findViewById(R.id.tv_author);
        editor = (TextView) header.findViewById(R.id.tv_editor);
        tvZan = (TextView) header.findViewById(R.id.tv_zan);
        tvRead = (TextView) header.findViewById(R.id.tv_read);
        tvWrite = (TextView) header.findViewById(R.id.tv_write);
        mWebView.loadUrl("file:///android_asset/newsdetail.html");
        initWebView();
        mWebView.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    /**
     * Only img nodes already in the page get a handler. That is why updateView calls this after
     * injecting the content. The bridge name in the script must match the "imagelistner" name
     * given to addJavascriptInterface.
     */
    private void addImageClickListner() {
        // 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，函数的功能是在图片点击的时候调用本地java接口并传递url过去
        mWebView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()  " +
                "    {          window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");
    }

    @Override
    public void init() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from page 1. The callback then replaces the whole list.
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getComList();
    }

    @Override
    public void onLoad() {
        // The page number is raised before the request. For example, after pages 1 and 2 it
        // becomes 3, and pageNo=3 is sent.
        currentAction = ACTION_LOADMORE;
        currentPage++;
        getComList();
    }

    /**
     * Posts pageNo, pageSize and newsId together with the public params. For example, with
     * pageSize 40, a reply of 40 items keeps load-more on, and a reply of 12 turns it off.
     */
    private void getComList() {

        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        params.addFormDataPart("newsId", id);
        OkHttpHelper.getInstance().post("comments/list?", params, new MyCallback<CommentModel>() {
            @Override
            public void onSuccess(CommentModel commentModel) {
                // The refresh spinner is stopped on every success. The load-more indicator is only
                // reset in the ACTION_LOADMORE branch.
                refreshLayout.setRefreshing(false);
                comEmptyView.hideView();
                if (commentModel.getCode() == 0) {
                    List<Comments> list = commentModel.getData();
                    switch (currentAction) {
                        case ACTION_REFRESH:
                            if (list != null && list.size() > 0) {
                                commentsList.clear();
                                commentsList.addAll(list);
                                Log.e("zmm", "---》" + commentsList.size());
                                if (list.size() < pageCount) {
                                    refreshLayout.setIsEnableLoadMore(false);
                                } else {
                                    refreshLayout.setIsEnableLoadMore(true);
                                }
                            } else {
                                // An empty first page shows the "no comments" hint and leaves
                                // commentsList as it was.
                                comEmptyView.showEmptyView("暂无评论");
                            }
                            comAdapter.notifyDataSetChanged();
                            break;
                        case ACTION_LOADMORE:
                            refreshLayout.setLoading(false);
                            if (list != null && list.size() > 0) {
                                commentsList.addAll(list);
                                if (list.size() < pageCount) {
                                    refreshLayout.setIsEnableLoadMore(false);
                                } else {
                                    refreshLayout.setIsEnableLoadMore(true);
                                }
                            } else {
                                // An empty page during load-more means the end was reached, so
                                // load-more is switched off.
                                refreshLayout.setIsEnableLoadMore(false);
                            }
                            comAdapter.notifyDataSetChanged();
                            break;
                    }
                    // The header is only refreshed after the comment list loads successfully.
                    // curNews is set before getComList is first called from LoadData. onRefresh
                    // and onLoad call getComList directly, so the header is only updated once
                    // LoadData has set curNews.
                    if (curNews != null) {
                        updateView(curNews);
                    }
                } else {
                    // When the server returns a non-zero code, a tap anywhere on the error view
                    // retries. The retry keeps the same currentAction and currentPage.
                    Toast.makeText(NewsDetailActivity2.this, "获取评论失败" + commentModel.getMsg(), Toast.LENGTH_SHORT).show();
                    comEmptyView.showErrorView();
                    comEmptyView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getComList();
                        }
                    });
                }
            }

            @Override
            public void onError(Request request) {
                Toast.makeText(NewsDetailActivity2.this, "获取评论失败" + request.toString(), Toast.LENGTH_SHORT).show();
                comEmptyView.showErrorView();
                // On a network error, only the retry button retries. Like the server-error case,
                // the retry reuses the current action and page.
                comEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getComList();
                    }
                });
            }
        });
    }

    /**
     * Sends userId, accessToken and id as a form body. Only code 0 with non-null data sets flag
     * and curNews and moves on to the comments. Every other outcome ends with a toast and no
     * comment load.
     */
    private void LoadData() {
        showLoadDialog();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        UserInfo userInfo = AppHelper.getUserInfo(this);
        builder.add("userId", userInfo.getId())
                .add("accessToken", userInfo.getAccessToken())
                .add("id", id);
        LogUtil.e("zmm1", "获取新闻详情-->" + OkHttpHelper.getAbsoluteUrl("news/get?") + "userId=" + userInfo.getId()
                + "&id=" + id);
        OkHttpHelper.getInstance().post("news/get?", builder, new MyCallback<NewsRoot>() {
            @Override
            public void onSuccess(NewsRoot newsRoot) {
                dismissLoadDialog();
                if (newsRoot.getCode() == 0) {
                    News data = newsRoot.getData();
                    if (data != null) {
                        flag = true;
                        curNews = data;
                        getComList();

                    } else {
                        Toast("获取新闻详情失败" + newsRoot.getMsg());
                    }
                } else {
                    Toast.makeText(NewsDetailActivity2.this, "获取详情失败" + newsRoot.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request) {
                dismissLoadDialog();
                Toast.makeText(NewsDetailActivity2.this, "获取详情失败,请稍后重试" + request.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills the header from the item. The read count is only shown when it is not empty, and the
     * date only when createDate is non-zero. The page's addPreLoad runs first, then
     * tianchongcontentstr receives the content as one single-quoted JS string literal.
     */
    private void updateView(News news) {
        editor.setText("嘉定政协");
        title.setText(news.getTitle());
        if (!TextUtils.isEmpty(news.getReadNum())) {
            tvRead.setText("阅读 " + news.getReadNum());
        }
        setView(news.getPraiseStatus(), news.getPraise());
        if (news.getCreateDate() != 0) {
            author.setText("嘉定政协 " + TimeUtil.getDateFormatStr(news.getCreateDate(), "yyyy年MM月dd日"));
        }
        mWebView.loadUrl("javascript:addPreLoad()");
        // The content first has its tabs and line breaks removed, then it is escaped. This keeps
        // the string literal on one line and unbroken.
        mWebView.loadUrl("javascript:tianchongcontentstr('" + escapeJsString(replaceBlank2(news.getContent())) + "')");
        addImageClickListner();
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        mWebView.requestFocusFromTouch();
    }

    private static String escapeJsString(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Removes every tab, CR and LF, and returns "" for null. For example, "a\r\nb" becomes "ab".
     */
    public String replaceBlank2(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        Log.i("wuli", dest);
        return dest;
    }

    /**
     * Every link is loaded in this same WebView. Each page that finishes loading starts LoadData
     * again.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            view.loadUrl(url);   //在当前的webview中跳转到新的url
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            LoadData();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    // 注入js函数监听
    public class JavascriptInterfaces {
        /**
         * Holds the Context used to start the image screen. It is created in onCreate with this
         * activity.
         */
        private Context context;

        public JavascriptInterfaces(Context c) {
            context = c;
        }

        // js通信接口
        @JavascriptInterface
        public void openImage(String img) {
            // Called from the page's image onclick with the image src. Like every
            // @JavascriptInterface method, it runs on a WebView thread rather than the UI thread.
            // It opens BigImageActivity with the url and the SOURCE_URL type.
            LogUtil.e("zmm", "图片路径---》" + img);
            System.out.println(img);
            Intent intent = new Intent();
            intent.putExtra("url", img);
            intent.putExtra("type", BigImageActivity.ImageSourceType.SOURCE_URL);
            intent.setClass(context, BigImageActivity.class);
            context.startActivity(intent);
            System.out.println(img);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // flag is true only after the item has loaded. In that case the caller gets
                // RESULT_OK.
                if (flag) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.tv_write:
                // CODE_COM ties this request to the branch in onActivityResult that posts the
                // comment.
                startActivityForResult(new Intent(this, WriteComActivity.class), CODE_COM);
                break;
            case R.id.tv_zan:
                dianzan();
                break;
        }
    }

    /**
     * Sends praiseFlag as the current state, and predicts the new count. For example, status "1"
     * with praise "5" sends "1", and on success the view becomes "0" with a count of 4. Status "0"
     * with an empty praise sends "0", and the view becomes "1" with a count of 1.
     */
    private void dianzan() {
        if (curNews == null) {
            return;
        }
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("businessType", "1");
        params.addFormDataPart("newsId", curNews.getId());
        int curPraise = 0;
        if (!TextUtils.isEmpty(curNews.getPraise())) {
            curPraise = Integer.parseInt(curNews.getPraise());
        }
        if ("1".equals(curNews.getPraiseStatus())) {
            curStatus = "1";
            curPraise = curPraise - 1;
            curNum = curPraise;
        } else {
            curStatus = "0";
            curPraise = curPraise + 1;
            curNum = curPraise;
        }
        params.addFormDataPart("praiseFlag", curStatus);
        OkHttpHelper.getInstance().post("praise/save?", params, new MyCallback<RootBean>() {
            @Override
            public void onSuccess(RootBean rootBean) {
                if (rootBean.getCode() == 0) {
                    // The count shown is never allowed to go below zero.
                    if (curNum < 0) {
                        curNum = 0;
                    }
                    // The icon is switched to the opposite state. setView stores the new status
                    // and count in curNews, so the next tap decides from them.
                    if ("1".equals(curStatus)) {
                        setView("0", "" + curNum);
                    } else {
                        setView("1", "" + curNum);
                    }

                } else {
                    Toast.makeText(context, "操作失败" + rootBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request) {
                Toast.makeText(context, "操作失败" + request.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Writes the new state into curNews, so curNews must already be set. Both callers, updateView
     * and the praise callback, run only after LoadData has set it.
     */
    private void setView(String praiseStatus, String count) {
        Drawable drawable;
        if ("1".equals(praiseStatus)) {
            drawable = context.getResources().getDrawable(R.mipmap.dianzan);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.dianzanoff);
        }
        tvZan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvZan.setCompoundDrawablePadding(4);
        tvZan.setText(count);
        curNews.setPraiseStatus(praiseStatus);
        curNews.setPraise(count);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Makes sure the WebView is only resumed if onPause really paused it.
     */
    boolean isOnPause;

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                // The WebView's onPause is called by reflection. Any exception is caught and
                // printed, so a failure there does not stop the activity from pausing.
                mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
                isOnPause = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (isOnPause) {
                if (mWebView != null) {
                    mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
                }
                isOnPause = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOnPause = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen, with RESULT_OK once the item has loaded. The key event is
        // still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (flag) {
                setResult(RESULT_OK);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == CODE_COM) {
                // WriteComActivity is expected to return the comment text in the "content" extra.
                String comStr = data.getStringExtra("content");
                LogUtil.e("zmm", "评论了-->" + comStr);
                submit(comStr);
            }
        }
    }

    /**
     * Posts newsId and content. A saved comment is put at the top of the list, and the empty view
     * is hidden when the list was empty. A reply without data gives no toast and does not change
     * the list.
     */
    private void submit(String comStr) {
        showLoadDialog();
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("newsId", id)
                .addFormDataPart("content", comStr);
        OkHttpHelper.getInstance().post("comments/save?", params,
                new MyCallback<ComBean>() {
                    @Override
                    public void onSuccess(ComBean comBean) {
                        dismissLoadDialog();
                        Log.e("zmm", "评论--->" + comBean);
                        if (comBean.getCode() == 0) {
                            Comments comments = comBean.getData();
                            if (comments != null) {
                                Toast("评论发表成功");
                                if (commentsList.size() == 0) {
                                    comEmptyView.hideView();
                                    commentsList.add(comments);
                                    comAdapter.notifyDataSetChanged();
                                } else {

                                    commentsList.add(0, comments);
                                    comAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            Toast("评论发表失败" + comBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(Request request) {
                        dismissLoadDialog();
                        Toast("评论发表失败" + request.toString());
                    }
                });
    }

}
