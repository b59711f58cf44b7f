/*
 * Item-click listener that drops taps arriving within one second of the last accepted tap, then
 * optionally runs the inherited login check before calling the subclass's onClickItem. A failed
 * check opens the login screen and skips onClickItem.
 */
package com.fendanix.hiione.ui.listener;

import android.app.Activity;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.Calendar;

public abstract class CheckLogInOnItemClickListener extends CheckLoginListener implements BaseQuickAdapter.OnItemClickListener {
    /**
     * When false, accepted taps go straight to onClickItem without checking login.
     */
    private boolean needLoginCheck = true;

    protected CheckLogInOnItemClickListener(Activity activity, boolean needLoginCheck) {
        super(activity);
        this.needLoginCheck = needLoginCheck;
    }

    protected CheckLogInOnItemClickListener(Activity activity) {
        this(activity, true);
    }

    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Strictly greater, so a tap exactly 1000 ms after the last one is dropped; the first tap
        // always passes because lastClickTime starts at 0.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // Set before the login check, so a tap rejected for being logged out still starts the
            // one-second window.
            lastClickTime = currentTime;
            if (needLoginCheck) {
                if (ensureLoggedIn()) {
                    onClickItem(adapter, view, position);
                }
            } else {
                onClickItem(adapter, view, position);
            }


        }
    }

    public abstract void onClickItem(BaseQuickAdapter adapter, View view, int position);
}
