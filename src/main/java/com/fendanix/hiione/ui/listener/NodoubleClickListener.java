/*
 * Click listener that forwards a click to onSingleClick only if more than 1000 ms have passed
 * since the last forwarded click.
 */
package com.fendanix.hiione.ui.listener;

import android.view.View;

import java.util.Calendar;

public abstract class NodoubleClickListener implements View.OnClickListener {
  /**
   * 两次点击按钮之间的点击间隔不能少于1000毫秒
   */
  private static final int MIN_CLICK_DELAY_TIME = 1000;
  private long lastClickTime = 0;

  @Override
  public void onClick(View v) {
    long currentTime = Calendar.getInstance().getTimeInMillis();
    // Example: a click at t forwards, one at t+500 is dropped, and one at t+1001 forwards; dropped
    // clicks do not move lastClickTime.
    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
      lastClickTime = currentTime;
      onSingleClick(v);
    }
  }

  public abstract void onSingleClick(View v);
}
