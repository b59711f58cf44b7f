/*
 * Base for the click listeners: holds the activity and offers ensureLoggedIn, which asks
 * LoginManager and, when no one is logged in, starts LoginActivity and returns false.
 */
package com.fendanix.hiione.ui.listener;

import android.app.Activity;
import android.content.Intent;

import com.fendanix.hiione.manager.LoginManager;
import com.fendanix.hiione.ui.activity.LoginActivity;

public class CheckLoginListener {
    protected CheckLoginListener(Activity activity){
        this.activity = activity;
    }
    protected Activity activity;

    protected boolean ensureLoggedIn() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            Intent loginIntent = new Intent(activity, LoginActivity.class);
            // CLEAR_TOP reuses an existing LoginActivity in the task and removes activities above
            // it instead of stacking another copy.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(loginIntent);
            return false;
        } else {
            return true;
        }
    }
}
