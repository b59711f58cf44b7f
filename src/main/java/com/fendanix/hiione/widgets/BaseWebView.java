package com.fendanix.hiione.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fendanix.hiione.R;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;

/**
 * The app's WebView: a ProgressWebView with the settings the pages need, an optional circle
 * progress bar and a local error page.
 */
public class BaseWebView extends ProgressWebView {

    public BaseWebView(Context context) {
        super(context);
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initSettings() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    /**
     * The HTML5 application cache is gone from WebView (API 33), so the path is not used: pages are
     * cached by the HTTP cache, with DOM storage and databases on.
     */
    public void enableAppCache(String path) {
        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    /**
     * Shows each reported progress on the bar as well, and hides it once the page is loaded.
     */
    public void setProgressBar(final CircleProgressBar bar) {
        bar.setMax(100);
        setWebChromeClient(new MyWebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                bar.setProgress(newProgress);
                bar.setVisibility(newProgress >= 100 ? View.INVISIBLE : View.VISIBLE);
            }
        });
    }

    /**
     * Replaces the page with a local error page; a tap on it asks the page's host to reload
     * through the "wd" bridge.
     */
    public void showErrorPage() {
        String html = "<html><body style=\"text-align:center;padding-top:40%;color:#666666\""
                + " onclick=\"if(window.wd){wd.onReload();}\">"
                + getContext().getString(R.string.webview_error_page) + "</body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }
}
