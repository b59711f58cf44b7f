// Stand-in for Umeng analytics' MobclickAgent, with the members (and names) that UmengUtils and
// StartActivity call. Analytics is not rebuilt here: each call is only logged.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
    private static final String TAG = "MobclickAgent";

    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setScenarioType(Context context, EScenarioType type) {
        Log.d(TAG, "scenario " + type);
    }

    /** StartActivity passes false. */
    public static void a(boolean enabled) {
        Log.d(TAG, "a(" + enabled + ")");
    }

    /** Sign-in through a provider ("qq", "WX"). */
    public static void a(String provider, String userId) {
        Log.d(TAG, "sign in " + provider + " " + userId);
    }

    /** Sign-in with the app's own account. */
    public static void c(String userId) {
        Log.d(TAG, "sign in " + userId);
    }

    /** An event by its id. */
    public static void a(Context context, String eventId) {
        Log.d(TAG, "event " + eventId);
    }

    /** Sign-off. */
    public static void b() {
        Log.d(TAG, "sign off");
    }
}
