package com.dorrolor.hokai.jiadingapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dorrolor.hokai.jiadingapplication.activitys.ImageSetActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.MainActivity;
import com.dorrolor.hokai.jiadingapplication.activitys.NewsDetailActivity2;
import com.dorrolor.hokai.jiadingapplication.activitys.NewsDetailActivity3;
import com.dorrolor.hokai.jiadingapplication.activitys.WriteComActivity;
import com.dorrolor.hokai.jiadingapplication.bean.Comments;
import com.dorrolor.hokai.jiadingapplication.fragments.NewsFragment;
import com.dorrolor.hokai.jiadingapplication.fragments.ShowImageFragment;
import com.dorrolor.hokai.jiadingapplication.http.OkHttpHelper;
import com.dorrolor.hokai.jiadingapplication.utils.SPUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the 新闻 tab, an article, its comments and likes, font size, share and images. */
public class NewsTest extends AppTestBase {

    @Before
    public void member() throws Exception {
        login(MEMBER, 0);
    }

    // ---- helpers ----

    private static View header(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        return ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
    }

    private static String h(Activity a, int id) {
        return ((TextView) header(a).findViewById(id)).getText().toString();
    }

    private static WebView web(Activity a) {
        return (WebView) header(a).findViewById(R.id.webView);
    }

    /** Opens an article as the 新闻 list does and lets its page finish loading. */
    private static NewsDetailActivity3 open(String id) throws Exception {
        return open(new Intent(app(), NewsDetailActivity3.class).putExtra("news", id));
    }

    private static NewsDetailActivity3 open(Intent intent) throws Exception {
        NewsDetailActivity3 a = Robolectric.buildActivity(NewsDetailActivity3.class, intent).setup().get();
        WebView web = web(a);
        assertEquals("file:///android_asset/newsdetail.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/newsdetail.html");
        waitFor(() -> h(a, R.id.tv_title).length() > 0);
        return a;
    }

    /** The comment rows on screen, as "name|comment|likes". */
    private static List<String> comments(Activity a) {
        List<String> out = new ArrayList<>();
        for (View row : commentRows(a)) {
            out.add(((TextView) row.findViewById(R.id.tv_name)).getText() + "|" + ((TextView) row.findViewById(R.id.tv_com)).getText()
                    + "|" + ((TextView) row.findViewById(R.id.tv_zan)).getText());
        }
        return out;
    }

    /** How many comments the list holds (on screen or scrolled off). */
    private static int listed(Activity a) {
        return ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter().getCount();
    }

    private static String listedContent(Activity a, int i) {
        return ((Comments) ((HeaderViewListAdapter) ((ListView) a.findViewById(R.id.listView)).getAdapter()).getWrappedAdapter().getItem(i)).getContent();
    }

    private static List<View> commentRows(Activity a) {
        ListView list = (ListView) a.findViewById(R.id.listView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_com) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static int commentCount(String newsId) {
        int n = 0;
        for (JsonElement e : server.table("comments")) {
            if (newsId.equals(e.getAsJsonObject().get("newsId").getAsString())) n++;
        }
        return n;
    }

    private static boolean liked(String type, String target) {
        for (JsonElement e : server.table("praises")) {
            JsonObject p = e.getAsJsonObject();
            if (type.equals(p.get("businessType").getAsString()) && target.equals(p.get("targetId").getAsString())
                    && "1".equals(p.get("userId").getAsString())) return true;
        }
        return false;
    }

    private static int readNum(String id) {
        return Integer.parseInt(server.find("news", id).get("readNum").getAsString());
    }

    // ---- jobs ----

    @Test
    public void theNewsTabListsTheSectionsArticlesAndReloadsAfterTheArticle() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra(app().getString(R.string.curRose), 0)).setup().get();
        assertEquals("新闻", ((TabLayout) main.findViewById(R.id.tab_bar)).getTabAt(0).getText().toString());
        TabLayout sections = (TabLayout) main.findViewById(R.id.news_tab);
        ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor(() -> sections.getTabCount() == 3 && list.getAdapter().getCount() == 2);
        assertEquals("政协要闻", sections.getTabAt(0).getText().toString());
        assertEquals("理论研究", sections.getTabAt(2).getText().toString());
        String screen = screenText(main);
        assertTrue(screen, screen.indexOf("区政协召开常委会会议\n2024年06月12日") < screen.indexOf("委员走进社区听民意\n2024年05月20日"));

        sections.getTabAt(2).select();
        waitFor(() -> screenText(main).contains("暂无新闻"));
        sections.getTabAt(0).select();
        waitFor(() -> list.getAdapter().getCount() == 2 && !screenText(main).contains("暂无新闻"));

        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(NewsDetailActivity3.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("1001", started.intent.getStringExtra("news"));
        assertEquals(NewsFragment.CODE_NEWS, started.requestCode);

        NewsDetailActivity3 detail = open(started.intent);
        click(detail.findViewById(R.id.iv_back));
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

        JsonObject added = server.find("news", "1001").deepCopy();
        added.addProperty("id", "1004");
        added.addProperty("title", "区政协举行专题协商会");
        added.addProperty("createDate", System.currentTimeMillis());
        server.table("news").add(added);
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> list.getAdapter().getCount() == 3);
        assertTrue(screenText(main).startsWith("新闻\n政协要闻\n委员风采\n理论研究\n区政协举行专题协商会"));

        login(STAFF, 1);
        MainActivity staff = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("新闻", ((TabLayout) staff.findViewById(R.id.tab_bar)).getTabAt(0).getText().toString());
    }

    @Test
    public void anArticleShowsItsHeaderBodyAndCommentsAndCountsTheRead() throws Exception {
        int before = readNum("1001");
        NewsDetailActivity3 a = open("1001");
        assertEquals(before + 1, readNum("1001"));
        assertEquals("区政协召开常委会会议", h(a, R.id.tv_title));
        assertEquals("示例单位 2024年06月12日", h(a, R.id.tv_author));
        assertEquals("阅读 " + (before + 1), h(a, R.id.tv_read));
        assertEquals("2", h(a, R.id.tv_zan));
        String body = shadowOf(web(a)).getLastLoadedUrl();
        // the shadow keeps the last load only: the script that collects the images of the filled body
        assertTrue(body, body.startsWith("javascript:") && body.contains("getimagecount"));
        waitFor(() -> listed(a) == commentCount("1001"));
        assertTrue(comments(a).get(0), comments(a).get(0).startsWith("陈志强|建议多关注老旧小区加装电梯。|"));

        String page;
        try (InputStream in = app().getAssets().open("newsdetail.html")) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        assertTrue(page.contains("function addPreLoad()") && page.contains("function tianchongcontentstr(html)"));
        assertTrue(page.contains("window.imagelistner.openImage(this.src)"));
    }

    @Test
    public void aLinkedArticleIsNotFetchedAgainWhenItsAddressFinishesLoading() throws Exception {
        JsonObject linked = server.find("news", "1002").deepCopy();
        linked.addProperty("id", "1099");
        linked.addProperty("sectionid", "299");   // in no listed section
        linked.addProperty("showtype", "4");
        linked.addProperty("linkurl", "https://www.example.org/news/1099.html");
        server.table("news").add(linked);
        NewsDetailActivity3 a = open("1099");
        WebView web = web(a);
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.example.org/news/1099.html");
        assertEquals(View.GONE, a.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void commentsComeInPagesOfFortyWithLoadMoreAndRefresh() throws Exception {
        for (int i = 1; i <= 45; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("id", String.valueOf(500 + i));
            c.addProperty("newsId", "1003");
            c.addProperty("userId", "2");
            c.addProperty("content", "第" + i + "条评论");
            c.addProperty("createDate", String.valueOf(1718000000000L + i * 1000L));
            server.table("comments").add(c);
        }
        NewsDetailActivity3 a = open("1003");
        waitFor(() -> listed(a) == 40);
        assertTrue(comments(a).get(0).startsWith("李晓梅|第45条评论|"));
        assertEquals("第6条评论", listedContent(a, 39));

        ListView list = (ListView) a.findViewById(R.id.listView);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> true);
        pullUp(a.findViewById(R.id.refreshLayout));
        waitFor(() -> listed(a) == 45);
        assertEquals("第1条评论", listedContent(a, 44));

        server.find("comments", "545").addProperty("content", "第45条评论（已修改）");
        a.onRefresh(); // what a pull down on the list calls
        waitFor(() -> listed(a) == 40 && listedContent(a, 0).contains("已修改"));
    }

    @Test
    public void aWrittenCommentIsSavedAndShownFirstAndAnEmptyOneIsNotSent() throws Exception {
        NewsDetailActivity3 a = open("1002");
        click(header(a).findViewById(R.id.tv_write));
        ShadowActivity.IntentForResult write = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(WriteComActivity.class.getName(), write.intent.getComponent().getClassName());

        WriteComActivity empty = Robolectric.buildActivity(WriteComActivity.class, write.intent).setup().get();
        click(empty.findViewById(R.id.tv_submit));
        assertFalse(empty.isFinishing());

        WriteComActivity w = Robolectric.buildActivity(WriteComActivity.class, write.intent).setup().get();
        ((EditText) w.findViewById(R.id.content)).setText("社区走访要常态化。");
        click(w.findViewById(R.id.tv_submit));
        assertTrue(w.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(w).getResultCode());
        shadowOf(a).receiveResult(write.intent, Activity.RESULT_OK, shadowOf(w).getResultIntent());
        waitFor(() -> "评论发表成功".equals(lastToast()));
        assertEquals("王建国|社区走访要常态化。|0", comments(a).get(0));
        assertEquals(1, commentCount("1002"));
    }

    @Test
    public void likeThenUnlikeTheArticleReturnsToTheStartCount() throws Exception {
        NewsDetailActivity3 a = open("1001");
        int start = Integer.parseInt(h(a, R.id.tv_zan));
        TextView zan = (TextView) header(a).findViewById(R.id.tv_zan);
        click(zan);
        waitFor(() -> h(a, R.id.tv_zan).equals(String.valueOf(start + 1)));
        assertTrue(liked("1", "1001"));
        assertEquals(R.mipmap.dianzan, shadowOf(zan.getCompoundDrawables()[0]).getCreatedFromResId());
        click(zan);
        waitFor(() -> !liked("1", "1001"));
        waitFor(() -> h(a, R.id.tv_zan).equals(String.valueOf(start)));
        assertEquals(R.mipmap.dianzanoff, shadowOf(zan.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    // Mend: the second article screen's second tap withdraws the like it just gave.
    @Test
    public void theSecondArticleScreenAlsoUnlikesOnItsSecondTap() throws Exception {
        NewsDetailActivity2 a = Robolectric.buildActivity(NewsDetailActivity2.class,
                new Intent(app(), NewsDetailActivity2.class).putExtra("news", "1002")).setup().get();
        WebView web = (WebView) a.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/newsdetail.html");
        TextView zan = (TextView) a.findViewById(R.id.tv_zan);
        waitFor(() -> zan.getText().length() > 0);
        int start = Integer.parseInt(zan.getText().toString());
        click(zan);
        waitFor(() -> zan.getText().toString().equals(String.valueOf(start + 1)));
        assertTrue(liked("1", "1002"));
        click(zan);
        waitFor(() -> zan.getText().toString().equals(String.valueOf(start)) || "操作失败已经点过赞了".equals(lastToast()));
        assertFalse(liked("1", "1002"));
    }

    @Test
    public void aSecondLikeFromAnotherScreenIsRefused() throws Exception {
        NewsDetailActivity3 a = open("1003");
        NewsDetailActivity3 b = open("1003");
        click(header(a).findViewById(R.id.tv_zan));
        waitFor(() -> h(a, R.id.tv_zan).equals("1"));
        click(header(b).findViewById(R.id.tv_zan));
        waitFor(() -> "操作失败已经点过赞了".equals(lastToast()));
        assertEquals("0", h(b, R.id.tv_zan));
        click(header(a).findViewById(R.id.tv_zan));
        waitFor(() -> !liked("1", "1003"));
    }

    @Test
    public void likeAndUnlikeAComment() throws Exception {
        NewsDetailActivity3 a = open("1001");
        waitFor(() -> comments(a).contains("李晓梅|会议很务实，期待民生项目早日落地。|0"));
        View row = null;
        for (View r : commentRows(a)) {
            if (((TextView) r.findViewById(R.id.tv_com)).getText().toString().startsWith("会议很务实")) row = r;
        }
        TextView zan = (TextView) row.findViewById(R.id.tv_zan);
        click(zan);
        waitFor(() -> "1".equals(zan.getText().toString()));
        assertTrue(liked("2", "1"));
        click(zan);
        waitFor(() -> "0".equals(zan.getText().toString()));
        assertFalse(liked("2", "1"));
    }

    @Test
    public void theFontSizeIsSetOnTheSeekBarAndKeptForTheNextArticle() throws Exception {
        NewsDetailActivity3 a = open("1002");
        assertEquals(WebSettings.TextSize.NORMAL, web(a).getSettings().getTextSize());
        click(a.findViewById(R.id.iv_font));
        PopupWindow popup = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        SeekBar seek = (SeekBar) popup.getContentView().findViewById(R.id.seekBar);
        assertEquals(50, seek.getProgress());
        seek.setProgress(88);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals(93, seek.getProgress());
        assertEquals(5, SPUtils.get(app(), "text_fout", 3));
        assertEquals(WebSettings.TextSize.LARGEST, web(a).getSettings().getTextSize());

        NewsDetailActivity3 next = open("1003");
        assertEquals(WebSettings.TextSize.LARGEST, web(next).getSettings().getTextSize());
    }

    @Test
    public void shareReportsDoneOrCancelledAndIsHiddenWhenTheArticleForbidsIt() throws Exception {
        NewsDetailActivity3 a = open("1001");
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_share).getVisibility());
        click(a.findViewById(R.id.iv_share));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("复制链接", shadowOf(chooser).getItems()[1].toString());
        shadowOf(chooser).clickOnItem(1);
        waitFor(() -> "分享成功".equals(lastToast()));
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("区政协召开常委会会议\nhttps://www.example.org/news/1001.html", clip.getPrimaryClip().getItemAt(0).getText().toString());

        click(a.findViewById(R.id.iv_share));
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        waitFor(() -> "分享取消了".equals(lastToast()));

        NewsDetailActivity3 noShare = open("1002");
        assertEquals(View.INVISIBLE, noShare.findViewById(R.id.iv_share).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // the tiled view decodes as on a phone (and in the start)
    public void aTappedImageOpensTheImagePagesAtItsIndex() throws Exception {
        NewsDetailActivity3 a = open("1001");
        NewsDetailActivity3.JavascriptInterfaces bridge =
                (NewsDetailActivity3.JavascriptInterfaces) shadowOf(web(a)).getJavascriptInterface("imagelistner");
        // what the page's scripts report: every image, then the tapped one
        String first = server.fileUrl("news1.png"), second = server.fileUrl("news2.png");
        bridge.getimagecount(first);
        bridge.getimagecount(second);
        bridge.openImage(second);
        Intent images = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSetActivity.class.getName(), images.getComponent().getClassName());
        assertEquals(2, images.getStringArrayListExtra("imageSources").size());
        assertEquals(1, images.getIntExtra("index", -1));
        assertFalse(images.getBooleanExtra("isBig", true));
        assertEquals(ShowImageFragment.ImageSourceType.SOURCE_URL, images.getSerializableExtra("type"));

        ImageSetActivity set = Robolectric.buildActivity(ImageSetActivity.class, images).setup().get();
        assertEquals("2/2", text(set, R.id.count));
        View page = set.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
        waitFor(() -> page.findViewById(R.id.pb_load_local).getVisibility() == View.GONE);
        assertFalse("图片下载失败".equals(lastToast()));

        // a "big" article's image: Glide downloads the file for the tiled view
        NewsDetailActivity3 big = open("1003");
        bridge = (NewsDetailActivity3.JavascriptInterfaces) shadowOf(web(big)).getJavascriptInterface("imagelistner");
        bridge.getimagecount(server.fileUrl("news3.png"));
        bridge.openImage(server.fileUrl("news3.png"));
        Intent bigImages = shadowOf(big).getNextStartedActivity();
        assertTrue(bigImages.getBooleanExtra("isBig", false));
        ImageSetActivity bigSet = Robolectric.buildActivity(ImageSetActivity.class, bigImages).setup().get();
        assertEquals("1/1", text(bigSet, R.id.count));
        View bigPage = bigSet.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0").getView();
        waitFor(() -> bigPage.findViewById(R.id.pb_load_local).getVisibility() == View.GONE);
        SubsamplingScaleImageView tiled = (SubsamplingScaleImageView) bigPage.findViewById(R.id.image);
        waitFor(() -> {   // each frame draws the view, which loads its tiles
            tiled.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
            return tiled.isReady();
        });
    }

    // ---- rules and error paths ----

    @Test
    public void theNewsTabOffersARetryWhenTheServerCannotBeReached() throws Exception {
        OkHttpHelper.BASE_URL = "http://127.0.0.1:1/app/api/";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> screenText(main).contains("重新加载"));
        assertEquals(0, ((TabLayout) main.findViewById(R.id.news_tab)).getTabCount());
        OkHttpHelper.BASE_URL = server.baseUrl();
        click(main.findViewById(R.id.empty_view_retry));
        ListView list = (ListView) main.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertEquals(3, ((TabLayout) main.findViewById(R.id.news_tab)).getTabCount());
    }

    @Test
    public void aMissingArticleShowsTheServersRefusalAndARetry() throws Exception {
        NewsDetailActivity3 a = Robolectric.buildActivity(NewsDetailActivity3.class,
                new Intent(app(), NewsDetailActivity3.class).putExtra("news", "9999")).setup().get();
        shadowOf(web(a)).getWebViewClient().onPageFinished(web(a), "file:///android_asset/newsdetail.html");
        waitFor(() -> "获取详情失败新闻不存在".equals(lastToast()));
        assertTrue(screenText(a).contains("重新加载"));
        assertEquals("", h(a, R.id.tv_title));
    }
}
