/*
 * Tests the article screen against a MockWebServer whose dispatcher, net, records requests and
 * hands out replies. Each test calls open to build the screen with an article extra, logged out or
 * logged in. It then drives the screen through the JavaScript interface registered as "wd", the
 * WebView's clients and the screen's views. It checks requests, URLs loaded into the WebView,
 * toasts and visibilities. Tests covering both login states open the screen twice and destroy the
 * first controller before the second open.
 */
package com.fendanix.hiione;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.*;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.widget.NestedScrollView;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import com.fendanix.hiione.ui.activity.AdvertDetailActivity;
import com.fendanix.hiione.ui.activity.LoginActivity;
import com.fendanix.hiione.ui.model.ArticlePost;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.wxapi.WXEntryActivity;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    /**
     * Article 7 is the source of the expected page URL and of the articleId=7 and postArticleId=7
     * request bodies.
     */
    static final String ARTICLE = "{\"articleId\":7,\"title\":\"Seven\",\"company\":\"Acme\","
            + "\"portraitPath\":\"http://server.example/p/7.png\",\"content\":\"c\"}";

    private MockWebServer server;
    final FeedTest.Replies net = new FeedTest.Replies();
    private ActivityController<AdvertDetailActivity> ctrl;
    AdvertDetailActivity article;
    WebView web;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(false);
        server.setDispatcher(net);
    }

    @After
    public void tearDown() throws Exception {
        net.closed = true;
        if (ctrl != null) ctrl.destroy();
        server.shutdown();
    }

    /**
     * Only a true argument touches the login user, and open(false) does not clear one set earlier,
     * so each test opens logged out before logged in.
     */
    void open(boolean loggedIn) {
        if (loggedIn) {
            MyApplication.getInstance().setLoginUser(new Gson().fromJson("{\"openId\":\"o1\",\"user\":"
                    + "{\"portraitPath\":\"http://server.example/p/u.png\",\"UIname\":\"Ann\"}}", LoginUserModel.class));
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), AdvertDetailActivity.class)
                .putExtra("extra_articleid_key", new Gson().fromJson(ARTICLE, ArticlePost.class));
        // setup runs the activity up to resumed. ctrl is replaced on each open, so a test destroys
        // the previous controller itself and tearDown destroys only the last one.
        ctrl = Robolectric.buildActivity(AdvertDetailActivity.class, i).setup();
        article = ctrl.get();
        web = article.findViewById(R.id.progressWebView);
    }

    /**
     * Calls the named one-String method on the object the screen registered as "wd", then idles
     * the main looper so work it posted runs before the test checks. setAccessible lets invoke
     * succeed even when that object's class is not public.
     */
    void bridge(String method, String key) throws Exception {
        Object wd = shadowOf(web).getJavascriptInterface("wd");
        java.lang.reflect.Method m = wd.getClass().getMethod(method, String.class);
        m.setAccessible(true);
        m.invoke(wd, key);
        ShadowLooper.idleMainLooper();
    }

    static void toast(String text) throws Exception {
        TestServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Consumes the next started intent and fails with a NullPointerException when the screen
     * started nothing.
     */
    private void startedLogin() {
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }

    private View view(int id) {
        return article.findViewById(id);
    }

    @Test
    public void articleShowsTitleAndPortraitAndLoadsItsPage() throws Exception {
        // Without the article extra, the screen finishes itself at once.
        assertTrue(Robolectric.buildActivity(AdvertDetailActivity.class).setup().get().isFinishing());

        open(false);
        assertEquals("Seven", ((TextView) view(R.id.title)).getText().toString());
        // Logged out, the page URL carries no openId; logged in, it gains ?openId= with the user's
        // id.
        assertEquals("https://server.example/toArticleDetail/7", shadowOf(web).getLastLoadedUrl());
        // The portrait URL's path shows up among the requests the server has seen.
        TestServer.idleUntil(() -> net.seen.contains("/p/7.png"));
        ctrl.destroy();

        open(true);
        assertEquals("https://server.example/toArticleDetail/7?openId=o1", shadowOf(web).getLastLoadedUrl());

        // the page's progress bar fades out at 100 and shows again for the next load
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // The progress bar is taken to be the WebView's first child.
        View bar = web.getChildAt(0);
        chrome.onProgressChanged(web, 100);
        // Two seconds lets the fade started at 100 run to its end.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, bar.getVisibility());
        chrome.onProgressChanged(web, 30);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(1f, bar.getAlpha(), 0f);
    }

    @Test
    public void bridgeOpenAnswerLoadsQuestionnaireWhenLoggedInAndOpensLoginWhenNot() throws Exception {
        open(false);
        bridge("androidOpenAnswer", "cb");
        startedLogin();
        // A logged-out bridge call sends nothing to the server.
        assertNull(net.got.poll());
        ctrl.destroy();

        open(true);
        bridge("androidOpenAnswer", "cb");
        assertEquals("/secret/findActicleFaqList articleId=7", net.next());
    }

    @Test
    public void bridgeStarPostsTheArticleAndAnswersThePageOrOpensLogin() throws Exception {
        open(false);
        bridge("androidStar", "collection_cb1");
        startedLogin();
        assertNull(net.got.poll());
        ctrl.destroy();

        open(true);
        bridge("androidStar", "collection_cb1");
        assertEquals("/secret/collectArticle postArticleId=7", net.next());
        // A code 0 answer is passed to the page by loading a javascript: URL that calls
        // executeMethod with the key given to the bridge and code 1.
        net.reply("{\"code\":0,\"message\":\"收藏成功\",\"data\":null}");
        TestServer.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertEquals("javascript:LHiionOne_JSBridge.executeMethod(\"collection_cb1\",{\"code\":1})", shadowOf(web).getLastLoadedUrl());

        bridge("androidStar", "collection_cb2");
        net.next();
        // A code 2 answer shows the server's message as a toast instead of calling the page.
        net.reply("{\"code\":2,\"message\":\"文章不存在\",\"data\":null}");
        toast("文章不存在");
        // The 500 answer is queued before the call, so the next request gets it, and the screen
        // shows its own failure toast.
        net.replies.add(new MockResponse().setResponseCode(500));
        bridge("androidStar", "collection_cb3");
        toast("收藏失败");
    }

    @Test
    public void pageErrorHidesBarsAndShowsErrorPage() {
        open(false);
        // A proxy request whose getUrl returns Uri.EMPTY and whose other methods all return true,
        // so isForMainFrame reports the main frame; only getUrl and boolean-returning methods may
        // be called on it.
        WebResourceRequest main = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, args) -> m.getName().equals("getUrl") ? Uri.EMPTY : true);
        shadowOf(web).getWebViewClient().onReceivedError(web, main, new WebResourceError() {
            // -2 is the value of WebViewClient.ERROR_HOST_LOOKUP.
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "unreachable"; }
        });
        assertEquals(View.GONE, view(R.id.norRl).getVisibility());
        assertEquals(View.GONE, view(R.id.editRl).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.person_rl).getVisibility());
        // The error page is loaded as data with a base URL and contains the webview_error_page
        // string.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(article.getString(R.string.webview_error_page)));
    }

    @Test
    public void scrollingLeavesEditModeAndSwipeRightFinishes() {
        open(true);
        // Tapping norRl enters edit mode, which shows editRl.
        view(R.id.norRl).performClick();
        assertEquals(View.VISIBLE, view(R.id.editRl).getVisibility());
        // A 5000-pixel minimum height gives the scroll view room to scroll to 50 and then 55.
        web.setMinimumHeight(5000);
        web.requestLayout();
        ShadowLooper.idleMainLooper();
        NestedScrollView scroll = (NestedScrollView) view(R.id.nestScrollview);
        scroll.scrollTo(0, 50); // a fling step: kept
        assertEquals(View.VISIBLE, view(R.id.editRl).getVisibility());
        // The second scroll, 5 pixels past the first, is the one that leaves edit mode and brings
        // norRl back.
        scroll.scrollTo(0, 55);
        assertEquals(View.GONE, view(R.id.editRl).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.norRl).getVisibility());

        ViewGroup sliding = (ViewGroup) ((ViewGroup) view(android.R.id.content)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // Each row is an action and an x position, and y stays at 100, so this is a 290-pixel drag
        // to the right.
        int[][] drag = {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 300}};
        for (int[] e : drag) {
            // t += 20 is evaluated after the first argument, so each event comes 20 ms after the
            // last and takes the previous event's time as its downTime; from T, the event times
            // are T+20, T+40, T+60 and T+80.
            sliding.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, e[0], e[1], 100, 0));
        }
        // Robolectric draws no frames: draw the window as each frame would, while the slide runs
        View decor = article.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 20 steps of 50 ms, one second in all, stopping as soon as the activity finishes.
        for (int i = 0; i < 20 && !article.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            decor.draw(canvas);
        }
        assertTrue(article.isFinishing());
    }

    @Test
    public void commentPostsAndIsAddedToThePage() throws Exception {
        open(true);
        view(R.id.norRl).performClick();
        ((EditText) view(R.id.edit_txt)).setText(" 好文章 ");
        view(R.id.iconfl).performClick();
        // The leading and trailing spaces are trimmed before the comment is posted.
        assertEquals("/secret/subComment postArticleId=7&content=好文章", net.next());
        net.reply("{\"code\":0,\"message\":\"评论成功\",\"data\":null}");
        TestServer.idleUntil(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        // A code 0 answer adds the comment to the page through addCommentsMsg, carrying the user's
        // portrait, UIname as nickName and the trimmed text; the JSON encoder escapes each slash
        // as \/.
        assertEquals("javascript:LHiionOne_JSBridge.executeMethod('addCommentsMsg',{\"portraitPath\":"
                + "\"http:\\/\\/server.example\\/p\\/u.png\",\"nickName\":\"Ann\",\"content\":\"好文章\"})",
                shadowOf(web).getLastLoadedUrl());
        assertEquals("", ((EditText) view(R.id.edit_txt)).getText().toString());
    }

    @Test
    public void commentNeedsLoginAndTextAndShowsServerRefusal() throws Exception {
        open(false);
        view(R.id.iconfl).performClick();
        startedLogin();
        ctrl.destroy();

        open(true);
        view(R.id.norRl).performClick();
        view(R.id.iconfl).performClick();
        toast("请输入评论内容");
        // Waits 200 ms to make sure an empty comment sends no request.
        assertNull(net.got.poll(200, TimeUnit.MILLISECONDS));

        ((EditText) view(R.id.edit_txt)).setText("hi");
        view(R.id.iconfl).performClick();
        net.next();
        net.reply("{\"code\":2,\"message\":\"评论太频繁\",\"data\":null}");
        toast("评论太频繁");
    }

    @Test
    public void shareWithoutWeChatShowsToastAndShareResultClosesHud() throws Exception {
        open(false);
        // With no WeChat app installed, sharing only shows a toast, and the progress dialog it
        // created stays hidden.
        view(R.id.share_img).performClick();
        toast("你还没有安装微信哦!");
        Dialog hud = ShadowDialog.getLatestDialog();
        assertFalse(hud.isShowing());

        article.showProgressHud("请稍后...");
        assertTrue(hud.isShowing());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        // errCode 0 marks a successful share: the response closes the screen's progress dialog,
        // finishes the entry activity and toasts share_ok.
        entry.onResp(resp);
        assertFalse(hud.isShowing());
        assertTrue(entry.isFinishing());
        assertEquals(entry.getString(R.string.share_ok), ShadowToast.getTextOfLatestToast());
    }
}
