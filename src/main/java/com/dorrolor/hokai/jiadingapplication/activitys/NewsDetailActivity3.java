/*
 * Shows one news article and its paged comments: a header holding a WebView, title, read count and
 * praise button sits above a ListView of comments. The header's WebView first loads a bundled HTML
 * template; when that page finishes, the article is fetched by id, its fields fill the header, and
 * its body is pushed into the template through a JavaScript call. Image taps are then wired back
 * to Java and the first comment page is requested. Sharing and praising read the article held in
 * curNews and return early until that first fetch has set it.
 */
package com.dorrolor.hokai.jiadingapplication.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.dorrolor.hokai.jiadingapplication.R;
import com.dorrolor.hokai.jiadingapplication.adapter.ComAdapter;
import com.dorrolor.hokai.jiadingapplication.application.AppHelper;
import com.dorrolor.hokai.jiadingapplication.bean.ComBean;
import com.dorrolor.hokai.jiadingapplication.bean.CommentModel;
import com.dorrolor.hokai.jiadingapplication.bean.Comments;
import com.dorrolor.hokai.jiadingapplication.bean.News;
import com.dorrolor.hokai.jiadingapplication.bean.NewsRoot;
import com.dorrolor.hokai.jiadingapplication.bean.RootBean;
import com.dorrolor.hokai.jiadingapplication.bean.UserInfo;
import com.dorrolor.hokai.jiadingapplication.fragments.ShowImageFragment;
import com.dorrolor.hokai.jiadingapplication.http.MyCallback;
import com.dorrolor.hokai.jiadingapplication.http.MyParams;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.LogUtil;
import com.dorrolor.hokai.jiadingapplication.utils.SPUtils;
import com.dorrolor.hokai.jiadingapplication.utils.ScreenUtil;
import com.dorrolor.hokai.jiadingapplication.utils.TimeUtil;
import com.dorrolor.hokai.jiadingapplication.widgets.EmptyView;
import com.dorrolor.hokai.jiadingapplication.widgets.RefreshLayout;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own click, load-more and pull-to-refresh listener; findView, init and setListener
 * are left empty, and all setup happens in onCreate.
 */
public class NewsDetailActivity3 extends BaseActivity implements View.OnClickListener, RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener {

    private PopupWindow mPopupWindow;
    private View mPopView;
    /**
     * Which kind of comment request is in flight, ACTION_REFRESH or ACTION_LOADMORE; the shared
     * response callback reads it to choose between replacing and appending, so it must be set
     * before getComList is called.
     */
    private int currentAction = 0;
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOADMORE = 1;
    private static final int CODE_COM = 101;
    /**
     * 1-based page sent as pageNo; refresh resets it to 1, load-more bumps it before the request,
     * and a failed load-more steps it back.
     */
    private int currentPage = 1;
    private TextView tvWrite, tvZan, tvRead, title, editor, author;
    private ImageView ivBack, ivShared, ivFont;
    private RefreshLayout refreshLayout;
    private ListView myListView;
    private List<Comments> commentsList;
    private EmptyView comEmptyView;
    /**
     * Page size sent with each comment request; a page shorter than this is taken as the last one
     * and turns load-more off.
     */
    private final int pageCount = 40;
    private WebView mWebView;
    private String id;
    private View header;
    /**
     * Set once an article has loaded; back navigation then returns RESULT_OK to the caller,
     * otherwise no result is set.
     */
    private boolean flag;
    private News curNews;
    /**
     * curNum and curStatus carry the count and flag computed for a praise request into its
     * asynchronous response.
     */
    private int curNum;
    private String curStatus;
    /**
     * True when the article's showtype is "2"; passed unchanged to the image viewer as "isBig".
     */
    boolean isBig;
    private ComAdapter comAdapter;
    /**
     * Image src values reported by the page script, in document order; recreated empty for each
     * loaded article and searched by openImage for the tapped index.
     */
    private ArrayList<String> pictures;

    /**
     * Binds the views, builds the header and its WebView through getHeader, and hands commentsList
     * to the adapter, so later changes to that list only need notifyDataSetChanged. No request
     * starts here; loading begins from the WebView's page-finished callback. getHeader must run
     * before the tvWrite and tvZan listeners are set, because those views live in the header.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail2);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        comEmptyView = (EmptyView) findViewById(R.id.emptyView);
        myListView = (ListView) findViewById(R.id.listView);
        ivShared = (ImageView) findViewById(R.id.iv_share);
        ivFont = (ImageView) findViewById(R.id.iv_font);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        getHeader();
        // The article id arrives as the "news" string extra and is sent unchanged with the detail,
        // comment list and comment save requests.
        id = getIntent().getStringExtra("news");
        commentsList = new ArrayList<>();
        comAdapter = new ComAdapter(this, commentsList, R.layout.item_com);
        // The header is added before setAdapter, so it scrolls as the first row of the comment
        // list.
        myListView.addHeaderView(header);
        myListView.setAdapter(comAdapter);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
        refreshLayout.setOnLoadListener(this);
        refreshLayout.setOnRefreshListener(this);

        ivBack.setOnClickListener(this);
        tvWrite.setOnClickListener(this);
        tvZan.setOnClickListener(this);
        ivShared.setOnClickListener(this);
        ivFont.setOnClickListener(this);
    }

    /**
     * Inflates the header with the list as layout parent but not attached, so its layout params
     * resolve while addHeaderView does the attaching. The object is registered under
     * "imagelistner", the name the injected scripts call as window.imagelistner.
     */
    private void getHeader() {
        header = LayoutInflater.from(this).inflate(R.layout.news_detail_header, myListView, false);
        mWebView = (WebView) header.findViewById(R.id.webView);
        author = (TextView) header.findViewById(R.id.tv_author);
        title = (TextView) header.findViewById(R.id.tv_title);
        editor = (TextView) header.findViewById(R.id.tv_editor);
        tvZan = (TextView) header.findViewById(R.id.tv_zan);
        tvRead = (TextView) header.findViewById(R.id.tv_read);
        tvWrite = (TextView) header.findViewById(R.id.tv_write);
        //载入内容
        mWebView.loadUrl("file:///android_asset/newsdetail.html");
        initWebView();
        //网页控件绑定对象(本地图片查看器对象)
        mWebView.addJavascriptInterface(new JavascriptInterfaces(this), "imagelistner");
        // MyWebViewClient's onPageFinished is what triggers LoadData once the template has loaded.
        mWebView.setWebViewClient(new MyWebViewClient());
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // The saved font level defaults to 3, which updateSize maps to NORMAL, so a first visit
        // shows normal text.
        int textFout = (int) SPUtils.get(context, "text_fout", 3);
        updateSize(textFout);
        webSettings.setBuiltInZoomControls(true); // 显示放大缩小 controler
        webSettings.setSupportZoom(true); // 可以缩放
        webSettings.setAllowFileAccess(true);// 设置可以访问文件
        //是否加载网络图片
        webSettings.setLoadsImagesAutomatically(true); //支持自动加载图片
        mWebView.requestFocusFromTouch();
    }

    //图片点击事件
    private void addImageClickListner() {
        // Injects a script that gives every img element an onclick handler passing its src to
        // openImage. It only covers images present when it runs, so it is called after the body is
        // filled in updateView.
        mWebView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName(\"img\"); "
                + "for(var i=0;i<objs.length;i++)  " + "{    "
                + "objs[i].onclick=function()     " + " {          "
                + "window.imagelistner.openImage(this.src);  " + "    }  "
                + "}" + "})()");
    }

    //收集页面中所有图片的地址
    private void addGetImageCountListener() {
        // Sends each img src in the page to getimagecount one by one, which appends it to
        // pictures; a page with five images makes five calls and leaves five entries.
        mWebView.loadUrl("javascript:(function(){"
                + "var objs=document.getElementsByTagName(\"img\");" +
                "for(var i=0;i<objs.length;i++){" +
                "window.imagelistner.getimagecount(objs[i].src);}" +
                "})()");
    }

    /*类作用是：提供一个方法openImage  被 js 调用*/
    public class JavascriptInterfaces {

        private Context context;

        public JavascriptInterfaces(Context context) {
            this.context = context;
        }

        /**
         * Looks up the tapped src in pictures and opens ImageSetActivity on the full list at that
         * index. If the src appears more than once the last match wins; if it is not found the
         * index stays 0. Nothing opens while pictures is null or empty. Example: with pictures [a,
         * b, c], a tap on b gives index 1.
         */
        @JavascriptInterface
        public void openImage(String img) {
            LogUtil.e("zmm", "图片路径---》" + img);
            if (pictures != null && pictures.size() > 0) {
                int postion = 0;
                for (int i = 0; i < pictures.size(); i++) {
                    if (img.equals(pictures.get(i))) {
                        postion = i;
                    }
                }
                Intent intent = new Intent(NewsDetailActivity3.this, ImageSetActivity.class);
                intent.putExtra("imageSources", pictures);
                intent.putExtra("index", postion);
                intent.putExtra("isBig", isBig);
                intent.putExtra("type", ShowImageFragment.ImageSourceType.SOURCE_URL);
                startActivity(intent);
            }
        }

        /**
         * Called by the injected collection script once per image, with that image's src as the
         * argument.
         */
        @JavascriptInterface
        public void getimagecount(String number) {
            Log.e("zmm", "getimagecount--->" + number);
            pictures.add(number);
        }

    }

    /**
     * Pull-to-refresh restarts at page 1; the response replaces the list only when it is
     * non-empty, so an empty first page keeps the comments already shown.
     */
    @Override
    public void onRefresh() {
        currentAction = ACTION_REFRESH;
        currentPage = 1;
        getComList();
    }

    /**
     * Load-more asks for the next page; if that request fails, onError decrements currentPage so
     * the same page is requested again.
     */
    @Override
    public void onLoad() {
        currentAction = ACTION_LOADMORE;
        currentPage++;
        getComList();
    }

    /**
     * Refresh and load-more share this request and callback; currentAction, read when the response
     * arrives, decides whether rows replace or append.
     */
    private void getComList() {
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("pageNo", String.valueOf(currentPage));
        params.addFormDataPart("pageSize", String.valueOf(pageCount));
        params.addFormDataPart("newsId", id);
        OkHttpHelper.getInstance().post("comments/list?", params, new MyCallback<CommentModel>() {
            @Override
            public void onSuccess(CommentModel model) {
                refreshLayout.setRefreshing(false);
                // A non-zero code leaves the list and load-more state as they were and only shows
                // the server message.
                if (model.getCode() == 0) {
                    List<Comments> data = model.getData();
                    switch (currentAction) {
                        case ACTION_REFRESH:
                            if (data != null && data.size() > 0) {
                                commentsList.clear();
                                commentsList.addAll(data);
                                Log.e("zmm", "---》" + commentsList.size());
                                // Example with pageCount 40: a page of 40 rows keeps load-more on,
                                // and a page of 25 turns it off because no further page is
                                // expected.
                                if (data.size() < pageCount) {
                                    refreshLayout.setIsEnableLoadMore(false);
                                } else {
                                    refreshLayout.setIsEnableLoadMore(true);
                                }
                                comAdapter.notifyDataSetChanged();
                            }
                            break;
                        case ACTION_LOADMORE:
                            // The loading indicator is cleared here only for code 0; the refresh
                            // spinner was already cleared above.
                            refreshLayout.setLoading(false);
                            if (data != null && data.size() > 0) {
                                commentsList.addAll(data);
                                if (data.size() < pageCount) {
                                    refreshLayout.setIsEnableLoadMore(false);
                                } else {
                                    refreshLayout.setIsEnableLoadMore(true);
                                }
                            } else {
                                // An empty or null page ends paging.
                                refreshLayout.setIsEnableLoadMore(false);
                            }
                            comAdapter.notifyDataSetChanged();
                            break;
                    }

                } else {
                    Toast.makeText(NewsDetailActivity3.this, "获取评论失败" + model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            // On network failure the spinners stop and, for load-more, the page counter rolls
            // back.
            @Override
            public void onError(Request request) {
                refreshLayout.setRefreshing(false);
                if (currentAction == ACTION_LOADMORE) {
                    refreshLayout.setLoading(false);
                    currentPage--;
                }
                Toast.makeText(NewsDetailActivity3.this, "获取评论失败" + request.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void findView() {

    }

    @Override
    public void init() {

    }

    /**
     * True only for URLs ending in one of four lowercase image suffixes; the test is
     * case-sensitive, so "photo.JPG" gives false.
     */
    private boolean isImageUrl(String url) {
        return url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".jpeg");
    }

    /**
     * Shows the loading view, then posts userId, accessToken and the article id as a form body to
     * news/get. Code 0 with an article sets flag and curNews and fills the view. A missing
     * article, a non-zero code or a network error each show the error view with a retry button
     * that calls LoadData again.
     */
    private void LoadData() {
        comEmptyView.showLoadingView();
        FormEncodingBuilder builder = new FormEncodingBuilder();
        UserInfo userInfo = AppHelper.getUserInfo(this);
        builder.add("userId", userInfo.getId()).add("accessToken", userInfo.getAccessToken()).add("id", id);
        LogUtil.e("zmm1", "获取新闻详情-->" + OkHttpHelper.getAbsoluteUrl("news/get?") + "userId=" + userInfo.getId() + "&id=" + id);
        OkHttpHelper.getInstance().post("news/get?", builder, new MyCallback<NewsRoot>() {
            @Override
            public void onSuccess(NewsRoot root) {
                dismissLoadDialog();
                // The loading view is hidden for every response that arrives; the failure branches
                // below show the error view again.
                comEmptyView.hideView();
                if (root.getCode() == 0) {
                    News news = root.getData();
                    if (news != null) {
                        flag = true;
                        curNews = news;
                        updateView(news);
                    } else {
                        Toast("获取新闻详情失败" + root.getMsg());
                        comEmptyView.showErrorView();
                        comEmptyView.setRetryBtnListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LoadData();
                            }
                        });
                    }
                } else {
                    Toast.makeText(NewsDetailActivity3.this, "获取详情失败" + root.getMsg(), Toast.LENGTH_SHORT).show();
                    comEmptyView.showErrorView();
                    comEmptyView.setRetryBtnListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LoadData();
                        }
                    });
                }
            }

            @Override
            public void onError(Request request) {
                Toast.makeText(NewsDetailActivity3.this, "获取详情失败,请稍后重试" + request.toString(), Toast.LENGTH_SHORT).show();
                comEmptyView.showErrorView();
                comEmptyView.setRetryBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoadData();
                    }
                });
            }
        });
    }

    @Override
    public void setListener() {

    }

    /**
     * Fills the header from the fetched article, then drives the WebView. addPreLoad runs in the
     * template, and then either the article's linkurl replaces the page (showtype "4") or the body
     * is handed to the template's tianchongcontentstr. The image click and collection scripts
     * follow, and last the first comment page is requested. pictures is recreated before the
     * collection script, so each load starts from an empty list.
     */
    private void updateView(News curNews) {
        editor.setText("示例单位");
        if ("2".equals(curNews.getShowtype())) {
            isBig = true;
        } else {
            isBig = false;
        }
        pictures = new ArrayList<>();
        title.setText(curNews.getTitle());
        if (!TextUtils.isEmpty(curNews.getReadNum())) {
            tvRead.setText("阅读 " + curNews.getReadNum());
        }
        setView(curNews.getPraiseStatus(), curNews.getPraise());
        // A createDate of 0 leaves the author line as laid out.
        if (curNews.getCreateDate() != 0) {
            author.setText("示例单位 " + TimeUtil.getDateFormatStr(curNews.getCreateDate(), "yyyy年MM月dd日"));
        }
        // shareFlag "1" hides the share button; any other value, null included, shows it.
        if ("1".equals(curNews.getShareFlag())) {
            ivShared.setVisibility(View.INVISIBLE);
        } else {
            ivShared.setVisibility(View.VISIBLE);
        }
        mWebView.loadUrl("javascript:addPreLoad()");
        if ("4".equals(curNews.getShowtype())) { //Linkurl中的内容为跳转链接
            mWebView.loadUrl(curNews.getLinkurl());
        } else { //填充正文内容
            // Order matters: replaceBlank2 first strips tabs and line breaks, then escapeJsString
            // encodes quotes and similar characters, so the text can sit between the single quotes
            // of the javascript: call.
            mWebView.loadUrl("javascript:tianchongcontentstr('" + escapeJsString(replaceBlank2(curNews.getContent())) + "')");
        }
        addImageClickListner();
        addGetImageCountListener();
        getComList();
    }

    /*获取图片路径集合*/
    public static ArrayList<String> getHtmlImageUrl(String content) {
        // Collects values written as src="..." (case-insensitive match) and keeps those ending in
        // .jpg, .png, .gif or .jpeg. The suffix test is case-sensitive: src="a/b.PNG" matches the
        // pattern but is dropped, while src="a/b.png" is kept. Values in single quotes are not
        // matched.
        ArrayList<String> list = new ArrayList<String>();
        String regex = "src=\"([^\"]*)\"";
        Pattern pa = Pattern.compile(
                regex,
                Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        Matcher ma = pa.matcher(content);
        while (ma.find()) {
            String url = ma.group(1);
            if (url.endsWith(".jpg") || url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".jpeg")) {
                list.add(url);
            }
        }
        return list;
    }

    /*转义为 JavaScript 单引号字符串内容*/
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\':
                case '\'':
                case '"':
                case '%':
                case '<':
                case '>':
                case '\r':
                case '\n':
                case '\u2028':
                case '\u2029':
                    sb.append(String.format("\\u%04x", (int) c));
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /*过滤换行等特殊字符*/
    public String replaceBlank2(String str) {
        // Returns an empty string for null input; otherwise returns the input with every tab,
        // carriage return and line feed removed, leaving other whitespace. Example: "a\tb\r\nc"
        // becomes "abc".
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
     * Keeps every navigation inside this WebView and starts the article fetch once the bundled
     * template has finished loading.
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * Every clicked link loads in the same WebView, and returning true tells the WebView the
         * load has been handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.e("zmm", "shouldOverrideUrlLoading--->" + url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            // Only the template URL triggers LoadData, so pages reached from links or a showtype
            // "4" linkurl do not fetch the article again.
            if ("file:///android_asset/newsdetail.html".equals(url)) {
                LoadData();
            }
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

    /**
     * Dispatches by view id. Back returns RESULT_OK only after an article has loaded, and the
     * comment button starts WriteComActivity with CODE_COM so onActivityResult can pick up the
     * text.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                if (flag) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.iv_font:
                PopupWindowSize();
                break;
            case R.id.iv_share:
                showShare(true);
                break;
            case R.id.tv_write:
                Intent i = new Intent(this, WriteComActivity.class);
                startActivityForResult(i, CODE_COM);
                break;
            case R.id.tv_zan:
                dianzan();
                break;
        }
    }

    //显示修改字体大小的窗口
    private void PopupWindowSize() {
        // Builds a new popup each time it is opened, placed at the top of the window with a 70dp
        // vertical offset. The seek bar starts at the position for the saved level, and only
        // releasing the thumb applies a change, through setProgress1.
        mPopView = LayoutInflater.from(this).inflate(R.layout.popupwindow_set_size, null);
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
        mPopupWindow.showAtLocation((View) findViewById(R.id.top_layout), Gravity.TOP, 0, ScreenUtil.dip2px(context, 70));
        mPopupWindow.update();
        setsize_bg = mPopView.findViewById(R.id.setsize_bg);
        view_bg = mPopView.findViewById(R.id.view_bg);
        seekBar1 = (SeekBar) mPopView.findViewById(R.id.seekBar);
        seekBar1.setIndeterminate(false);
        int textFout = (int) SPUtils.get(context, "text_fout", 3);
        setProgress2(textFout); //设置进度
        //拖动监听
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                setProgress1(seekBar.getProgress());
            }
        });
    }

    //自动调节字体
    SeekBar seekBar1;
    View setsize_bg;
    View view_bg;

    /**
     * Maps a stored level to a thumb position: 1 to 7, 2 to 28, 3 to 50, 4 to 72, and any other
     * value to 93. These are the same positions setProgress1 snaps to.
     */
    public void setProgress2(int textFout) {
        if (textFout == 1) {
            seekBar1.setProgress(7);
        } else if (textFout == 2) {
            seekBar1.setProgress(28);
        } else if (textFout == 3) {
            seekBar1.setProgress(50);
        } else if (textFout == 4) {
            seekBar1.setProgress(72);
        } else {
            seekBar1.setProgress(93);
        }
    }

    /**
     * Snaps a raw position into one of five bands of width 20, saves that band's level under
     * "text_fout" and applies it. Example: releasing at 45 falls in 40 to 59, so the thumb moves
     * to 50, level 3 is stored and the text becomes NORMAL; releasing at 80 or more gives level 5.
     * initWebView and setProgress2 read this saved level later.
     */
    public void setProgress1(int progress) {
        int textFout;
        if (progress < 20) {
            seekBar1.setProgress(7);
            SPUtils.put(context, "text_fout", 1);
            textFout = 1;
        } else if (progress < 40 && progress >= 20) {
            seekBar1.setProgress(28);
            SPUtils.put(context, "text_fout", 2);
            textFout = 2;
        } else if (progress < 60 && progress >= 40) {
            seekBar1.setProgress(50);
            SPUtils.put(context, "text_fout", 3);
            textFout = 3;
        } else if (progress < 80 && progress >= 60) {
            seekBar1.setProgress(72);
            SPUtils.put(context, "text_fout", 4);
            textFout = 4;
        } else {
            seekBar1.setProgress(93);
            SPUtils.put(context, "text_fout", 5);
            textFout = 5;
        }
        updateSize(textFout);
    }

    /**
     * Levels 1 to 5 map to SMALLEST through LARGEST; any other value leaves the text size
     * unchanged.
     */
    private void updateSize(int textFout) {
        WebSettings webSettings = mWebView.getSettings();
        switch (textFout) {
            case 1:
                webSettings.setTextSize(WebSettings.TextSize.SMALLEST);//十分小字体
                break;
            case 2:
                webSettings.setTextSize(WebSettings.TextSize.SMALLER);//小字体
                break;
            case 3:
                webSettings.setTextSize(WebSettings.TextSize.NORMAL); //正常大小
                break;
            case 4:
                webSettings.setTextSize(WebSettings.TextSize.LARGER);//大字体
                break;
            case 5:
                webSettings.setTextSize(WebSettings.TextSize.LARGEST);//最大字体
                break;
        }
    }

    /**
     * Reports the share outcome with a toast for success, failure (with the error message logged)
     * or cancellation.
     */
    private class OneKeyShareCallback implements PlatformActionListener {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            Log.e("zmm", "-->onComplete" + platform.getName());
            Toast.makeText(NewsDetailActivity3.this, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.e("zmm", "-->onError" + throwable.getMessage());
            Toast("分享失败了");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.e("zmm", "-->onCancel" + platform.getName());
            Toast("分享取消了");
        }
    }

    /**
     * Does nothing until an article has loaded. Title, text and both URLs come from the article;
     * the image is the article's imageUrl, or the bundled logo when that is empty. The share
     * button passes silent as true.
     */
    private void showShare(boolean silent) {
        if (curNews == null) {
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setSilent(silent);
        oks.setTitle(curNews.getTitle());
        oks.setTitleUrl(curNews.getShareUrl());
        // text是分享文本
        oks.setText(curNews.getTitle());
        oks.setUrl(curNews.getShareUrl());
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(curNews.getShareUrl());

        if (!TextUtils.isEmpty(curNews.getImageUrl())) {
            oks.setImageUrl(curNews.getImageUrl());
        } else {
            oks.setImagePath("file:///android_asset/logo.png");
        }
        oks.setCallback(new OneKeyShareCallback());
        // 启动分享GUI
        oks.show(this);

    }

    /**
     * Toggles the praise state. The count is parsed from the article's praise string (0 when
     * empty). An article already praised ("1") sends praiseFlag "1" and expects one fewer;
     * otherwise it sends "0" and expects one more. The view changes only on code 0, to the
     * opposite state with the new count floored at 0. Example: praise "5" with status "0" sends
     * "0", and success shows the praised icon with 6.
     */
    private void dianzan() {
        if (curNews == null) {
            return;
        }
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("businessType", "1");
        params.addFormDataPart("newsId", curNews.getId());
        int num = 0;
        if (!TextUtils.isEmpty(curNews.getPraise())) {
            num = Integer.parseInt(curNews.getPraise());
        }
        if ("1".equals(curNews.getPraiseStatus())) { //已经赞过
            curStatus = "1";
            num--;
            curNum = num;
        } else {
            curStatus = "0";
            num++;
            curNum = num;
        }
        params.addFormDataPart("praiseFlag", curStatus);
        OkHttpHelper.getInstance().post("praise/save?", params, new MyCallback<RootBean>() {
            @Override
            public void onSuccess(RootBean bean) {
                if (bean.getCode() == 0) {
                    if (curNum < 0) {
                        curNum = 0;
                    }
                    if ("1".equals(curStatus)) {
                        setView("0", curNum + "");
                    } else {
                        setView("1", curNum + "");
                    }
                } else {
                    Toast.makeText(context, "操作失败" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Request request) {
                Toast.makeText(context, "操作失败" + request.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the praised or unpraised icon and the count on tvZan and writes both back into curNews,
     * so the next dianzan starts from the state on screen. curNews must already be set.
     */
    private void setView(String s, String con) {
        Drawable drawable;
        if ("1".equals(s)) {
            drawable = context.getResources().getDrawable(R.mipmap.dianzan);
        } else {
            drawable = context.getResources().getDrawable(R.mipmap.dianzanoff);
        }
        tvZan.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        tvZan.setCompoundDrawablePadding(4);
        tvZan.setText(con);
        curNews.setPraiseStatus(s);
        curNews.setPraise(con);
    }

    //当页面停止的时候调用   停止到后台运行
    @Override
    protected void onStop() {
        super.onStop();
    }

    //webView是否已暂停
    boolean isOnPause;

    /**
     * isOnPause records that the WebView was paused, so onResume resumes it only after a pause
     * that succeeded.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (mWebView != null) {
                // The WebView's own onPause is called by reflection; if that throws, the exception
                // is printed and the flag stays false.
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
                    // Resumes the WebView and clears the flag; if the call throws, the flag stays
                    // true and the next onResume tries again.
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

    /**
     * The back key follows the same result rule as the back icon.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
        // Only a CODE_COM result with RESULT_OK is handled; the written text comes from the
        // "content" extra and is posted at once.
        if (resultCode == RESULT_OK && requestCode == CODE_COM) {
            String content = data.getStringExtra("content");
            LogUtil.e("zmm", "评论了-->" + content);
            submit(content);
        }
    }

    /**
     * Posts the comment for this article id. A returned comment is placed first in the list, and
     * both branches below give the same result when the list is empty.
     */
    private void submit(String content) {
        showLoadDialog();
        MyParams params = OkHttpHelper.getPublicParams();
        params.addFormDataPart("newsId", id).addFormDataPart("content", content);
        OkHttpHelper.getInstance().post("comments/save?", params, new MyCallback<ComBean>() {
            @Override
            public void onSuccess(ComBean bean) {
                dismissLoadDialog();
                Log.e("zmm", "评论--->" + bean);
                if (bean.getCode() == 0) {
                    Comments com = bean.getData();
                    if (com != null) {
                        Toast("评论发表成功");
                        if (commentsList.size() == 0) {
                            commentsList.add(com);
                            comAdapter.notifyDataSetChanged();
                        } else {
                            commentsList.add(0, com);
                            comAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    Toast("评论发表失败" + bean.getMsg());
                }
            }

            @Override
            public void onError(Request request) {
                Toast("评论发表失败" + request.toString());
            }
        });
    }
}
