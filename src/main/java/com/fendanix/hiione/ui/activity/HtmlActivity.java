/*
 * Shows the web page of a notification message passed in the launching intent, inside an in-app
 * web view under a title bar. onCreate reads the message and either finishes at once or sets up
 * the web view, clears the notifications shown by the push client, and creates the handler.
 * initWebView sets up the retry view, back button, user agent, script bridge, cache and progress
 * bar, then loads the message URL. Page scripts can ask for that URL again through the bridge,
 * which hands the work to the main thread through the handler. The back key steps through the web
 * history before it leaves the screen.
 */
package com.fendanix.hiione.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.base.BaseActivity;
import com.fendanix.hiione.ui.db.entity.NotifyMessage;
import com.fendanix.hiione.utils.AppUtils;
import com.fendanix.hiione.widgets.BaseWebView;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

public class HtmlActivity extends BaseActivity {

    @BindView(R.id.title_bar_back)
    Button titleBarBack;
    @BindView(R.id.title_bar_title)
    TextView titleBarTitle;
    @BindView(R.id.webView)
    BaseWebView webView;
    @BindView(R.id.progressBar)
    CircleProgressBar circleProgressBar;

    @BindView(R.id.result_rl)
    RelativeLayout resultRl;
    /**
     * Retry view that sits inside resultRl; tapping it reloads the current page.
     */
    private View pageErrorView;

    private NotifyMessage notifyMessage;

    /**
     * Created in onCreate on the main thread, so runnables posted to it from the script bridge run
     * on that thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html);
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notifyMessage = (NotifyMessage) extras.getSerializable("extra_data_key");
        }
        // With no extras, or no message under "extra_data_key", notifyMessage stays null and the
        // activity closes before any web setup, so the later methods can rely on it being set.
        if (notifyMessage == null) {
            finish();
        } else {
            applyEnterTransition();
            initWebView();
            MiPushClient.clearNotification(MyApplication.getAppContext());
            handler = new Handler();
        }

    }

    private void initWebView() {
        pageErrorView = View.inflate(this, R.layout.page_error_view, null);
        pageErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        resultRl.addView(pageErrorView);
        titleBarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithTransition();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String userAgent = settings.getUserAgentString();
        String appVersionName = AppUtils.getVersionName(MyApplication.getAppContext());
        // Keeps the platform user agent and appends " HiiOne/" plus the app's version name, so
        // requests from this view carry the app and its version.
        String appUserAgent = userAgent + " HiiOne/" + appVersionName;
        settings.setUserAgentString(appUserAgent);
        webView.initSettings();
        // Exposes a JsDone instance to page scripts under the global name wd, so a page can call
        // wd.onReload().
        webView.addJavascriptInterface(new JsDone(), "wd");
        webView.enableAppCache(getFilesDir().getAbsolutePath() + File.separator + "webview_cache");
        webView.setProgressBar(circleProgressBar);
        // Every later reload through the bridge uses this same URL.
        webView.loadUrl(notifyMessage.getUrl());
    }


    final class JsDone {
        @JavascriptInterface
        public void onReload() {
            // Bridge calls arrive off the main thread, so the WebView call is posted to the
            // handler instead of being made here.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(notifyMessage.getUrl());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes child views before destroy so the web view's resources are released together
        // with the activity.
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back only reaches the default handling once the web view has no earlier page; otherwise
        // the key is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
