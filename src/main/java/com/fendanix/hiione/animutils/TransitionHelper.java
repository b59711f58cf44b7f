/*
 * Builds the array of view and transition-name pairs for a shared-element activity transition. The
 * window's status-bar and navigation-bar backgrounds come first, followed by any pairs the caller
 * supplies.
 */
package com.fendanix.hiione.animutils;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 创建共享元素对
 */
public class TransitionHelper {

    public static Pair<View, String>[] buildSharedElementPairs(@NonNull Activity activity,
                                                               boolean includeStatusBar, @Nullable Pair... otherSharedElements) {
        final View decorView = activity.getWindow().getDecorView();
        View statusBar = null;
        // The status bar is looked up only on request; otherwise it stays null and
        // addPairIfVisible skips it.
        if (includeStatusBar) {
            statusBar = decorView.findViewById(android.R.id.statusBarBackground);
        }
        final View navigationBarBackground = decorView.findViewById(android.R.id.navigationBarBackground);

        List<Pair> sharedElementList = new ArrayList<>(3);
        addPairIfVisible(statusBar, sharedElementList);
        addPairIfVisible(navigationBarBackground, sharedElementList);

        // A varargs call with one null arrives as a one-element array holding null, so that case
        // counts as no extra pairs; null elements in longer arrays are kept.
        if (otherSharedElements != null
                && !(otherSharedElements.length == 1 && otherSharedElements[0] == null)) {
            sharedElementList.addAll(Arrays.asList(otherSharedElements));
        }
        return sharedElementList.toArray(new Pair[sharedElementList.size()]);
    }

    private static void addPairIfVisible(View view,
                                         List<Pair> pairList) {
        // Before Lollipop no bar pairs are added, because getTransitionName exists only from that
        // level on.
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pairList.add(new Pair(view, view.getTransitionName()));
        }
    }
}
