package com.fendanix.hiione.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fendanix.hiione.MyApplication;

/**
 * Version of the installed app, from its package info.
 */
public class AppUtils {

    /**
     * "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * 0 when the package info cannot be read.
     */
    public static int getVersionCode() {
        PackageInfo info = packageInfo(MyApplication.getAppContext());
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.logErrorThrowable("AppUtils", "package info", e);
            return null;
        }
    }
}
