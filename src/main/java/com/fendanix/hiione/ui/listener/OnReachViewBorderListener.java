package com.fendanix.hiione.ui.listener;

import android.view.View;

public interface OnReachViewBorderListener {
    /**
     * Receives the scroll offset scrollY and the view when a border is reached.
     */
    public abstract void onReachBorder(int scrollY, View view);

}
