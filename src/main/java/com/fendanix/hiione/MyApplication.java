/*
 * Sets up process-wide services at app start and keeps static handles to the application context,
 * this instance and a lazily built LiteOrm database. onCreate stores the context and instance
 * first, so getAppContext and getInstance return null until it has run. It then starts crash
 * reporting, the HTTP client, push and SpCache, in that order. The logged-in user is kept in a
 * field and mirrored to ACache under one key: setLoginUser writes or deletes that entry and binds
 * the push alias, and getLoginUser reloads the user from the cache on first access.
 */
package com.fendanix.hiione;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.tencent.bugly.crashreport.CrashReport;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.okhttp.cache.CacheMode;
import com.fendanix.devlib.okhttp.cookie.store.PersistentCookieStore;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.utils.ACache;
import com.fendanix.hiione.utils.Log;
import com.fendanix.hiione.utils.SpCache;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

public class MyApplication extends Application {

    /**
     * Set in onCreate and read by getLoginUser, setLoginUser and getLiteOrm, so those need
     * onCreate to have run first.
     */
    private static Context            appContext  = null;
    private        LoginUserModel     loginUser;
    private static MyApplication      instance;
    /**
     * volatile so the double-checked locking in getLiteOrm shows other threads an instance that is
     * fully set up.
     */
    private static volatile LiteOrm   liteOrm;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        instance = this;
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        initOkHttp();
        initPush();
        SpCache.init(this);
    }

    private void initOkHttp() {
        OkHttpUtils.init(this);
        // Any exception in this chain, including certificate setup, is printed and swallowed;
        // startup goes on with whatever settings were applied before the throw.
        try {
            OkHttpUtils.getInstance()
                    .setConnectTimeout(20000L) //全局的连接超时时间
                    .setReadTimeOut(60000L) //全局的读取超时时间
                    .setWriteTimeOut(60000L) //全局的写入超时时间
                    .setCacheMode(CacheMode.NO_CACHE)
                    .setCacheTime(-1L)
                    .setRetryCount(3)//全局请求重试次数
                    .setCookieStore(new PersistentCookieStore())
                    .setCertificates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPush() {
        // Push registration happens only in the process named after the package; every process
        // still installs the logger below.
        if (isMainProcess()) {
            MiPushClient.registerPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        }
        Logger.setLogger(this, new LoggerInterface() {

            @Override
            public void log(String content, Throwable t) {
                Log.logThrowable("devlog",content,t);
            }

            @Override
            public void log(String content) {
                Log.log("devlog",content);
            }

        });
    }

    // 判断当前是否运行在主进程
    private boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        // Needs both the current pid and the package name to match; if no running-process entry
        // fits, the method returns false.
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public LoginUserModel getLoginUser() {
        // While the field is null, each call reads ACache again, so with no saved user every call
        // goes to the cache.
        if (loginUser == null) {
            loginUser = (LoginUserModel) ACache.getInstance(getAppContext()).getObject("hiione_user_key_on");
        }
        return loginUser;
    }

    public void setLoginUser(LoginUserModel loginUser) {
        this.loginUser = loginUser;
        if (loginUser == null) {
            ACache.getInstance(getAppContext()).delete("hiione_user_key_on");
        } else {
            ACache.getInstance(getAppContext()).saveObject("hiione_user_key_on", loginUser);
            MiPushClient.setAlias(getAppContext(), loginUser.getOpenId(), null);
        }
    }

    public static LiteOrm getLiteOrm() {
        if (liteOrm == null) {
            synchronized (MyApplication.class) {
                if (liteOrm == null) {
                    liteOrm = LiteOrm.newSingleInstance(getAppContext(), "hiione.db");
                    liteOrm.setDebugged(false);
                }
            }
        }
        return liteOrm;
    }
}
