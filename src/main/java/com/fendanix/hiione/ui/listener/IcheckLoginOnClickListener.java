/*
 * Click listener that calls onCheckedClick only when ensureLoggedIn passes; unlike the item
 * listener it applies no throttle.
 */
package com.fendanix.hiione.ui.listener;

import android.app.Activity;
import android.view.View;

public abstract class IcheckLoginOnClickListener extends CheckLoginListener implements  View.OnClickListener {
    protected IcheckLoginOnClickListener(Activity activity) {
        super(activity);
    }

    @Override
    public void onClick(View view) {
        if (ensureLoggedIn()) {
            onCheckedClick(view);
        }
    }

    public abstract void onCheckedClick(View view);
}
