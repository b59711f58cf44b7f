/*
 * Puts a thin horizontal progress bar inside the WebView and drives it from page-load progress,
 * with scripting, DOM storage, app cache, wide viewport and zoom turned on. Below 100, each
 * progress callback animates the bar from its shown value to the new one. At 100, the bar runs to
 * the end while fading out, then resets to 0 and hides. The hiding flag and previousProgress are
 * shared between the chrome client and the two animators.
 */
package com.fendanix.hiione.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.fendanix.hiione.R;

public class ProgressWebView extends WebView {
    private ProgressBar progressBar;

    /**
     * True from the first 100 callback until the fade ends, so repeated 100 callbacks start no
     * second fade.
     */
    private boolean hiding = false;

    /**
     * Progress shown just before the current callback, used as the start value of the next
     * animation.
     */
    private int previousProgress;

    public ProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A WebView lays out its children as an AbsoluteLayout, so these params give a full-width
        // bar 10 pixels tall at x 0, y 0.
        final AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10, 0, 0);
        progressBar.setLayoutParams(lp);
        Drawable drawable = context.getResources().getDrawable(R.drawable.greenprogress);
        progressBar.setProgressDrawable(drawable);
        addView(progressBar);
        setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // setDisplayZoomControls only exists from Honeycomb on; there it hides the on-screen
        // buttons while built-in zoom stays on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setDisplayZoomControls(false);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // keep the progress bar pinned to the top of the visible area
        LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
        // Child positions are in scrolled content coordinates, so copying the scroll offsets l and
        // t moves the bar with the viewport instead of letting it scroll off with the page.
        lp.x = l;
        lp.y = t;
        progressBar.setLayoutParams(lp);
        super.onScrollChanged(l, t, oldl, oldt);
    }

    public class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Read before the bar changes so animateProgress and fadeOutProgress start from the
            // value currently shown.
            previousProgress = progressBar.getProgress();
            if (newProgress >= 100) {
                if (hiding) {
                    return;
                }
                hiding = true;
                progressBar.setProgress(newProgress);
                fadeOutProgress(previousProgress);
            } else {
                // The bar is GONE and transparent after a finished fade, so a new load must show
                // it again.
                if (progressBar.getVisibility() == GONE) {
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setAlpha(1f);
                }
                animateProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    private void animateProgress(int progress) {
        // Animates the bar's progress property over 300 ms, slowing towards the end, for example
        // from 20 to 45.
        ObjectAnimator anim = ObjectAnimator.ofInt(progressBar, "progress", previousProgress, progress);
        anim.setDuration(300);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.start();
    }

    private void fadeOutProgress(final int startProgress) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
        anim.setDuration(1500);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = animation.getAnimatedFraction();
                // Each frame overwrites the value set in onProgressChanged: with startProgress 60
                // and fraction 0.5, the bar shows 60 + 40 * 0.5 = 80, and it reaches 100 as alpha
                // reaches 0.
                int delta = 100 - startProgress;
                progressBar.setProgress((int) (startProgress + delta * fraction));
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting to 0 makes the next load animate from an empty bar, and clearing
                // hiding lets the next 100 fade again.
                progressBar.setProgress(0);
                progressBar.setVisibility(GONE);
                hiding = false;
            }
        });
        anim.start();
    }
}
