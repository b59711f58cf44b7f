// Stand-in for MiPush's MiPushClient. There is no push server here: registerPush makes a
// registration id on this device (kept in SharedPreferences "mipush_stand_in", stable once made)
// and, like setAlias, reports its result to the app's PushMessageReceiver by broadcast (see the
// contract there). The stand-in posts no notifications of its own.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences prefs = prefs(context);
        String regId = prefs.getString("regId", null);
        if (regId == null) {
            regId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("regId", regId).apply();
        }
        Logger.log(context, "registered app " + appId + " as " + regId);
        send(context, PushMessageReceiver.TYPE_REGISTER_RESULT,
                new MiPushCommandMessage(COMMAND_REGISTER, 0, null, Collections.singletonList(regId)));
    }

    /** null before registerPush. */
    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).apply();
        Logger.log(context, "alias set to " + alias);
        send(context, PushMessageReceiver.TYPE_COMMAND_RESULT,
                new MiPushCommandMessage(COMMAND_SET_ALIAS, 0, null, Collections.singletonList(alias)));
    }

    /** The stand-in shows no push notifications, so there are none to clear. */
    public static void clearNotification(Context context) {
        Logger.log(context, "clearNotification");
    }

    private static void send(Context context, String type, MiPushCommandMessage message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
