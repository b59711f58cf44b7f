/*
 * Shows a toast on the main thread using its context and message fields, which must be set before
 * run. It posts to ToastUtil's handler and, under ToastUtil's lock, reuses the shared toast with a
 * long duration, or creates a short one if none exists yet.
 */
package com.fendanix.hiione.utils;

import android.content.Context;
import android.widget.Toast;

final class ToastPostRunnable implements Runnable {
    Context context;
    String message;

    @Override
    public void run() {
        ToastUtil.handler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ToastUtil.lock) {
                    if (ToastUtil.toast != null) {
                        ToastUtil.toast.setText(message);
                        ToastUtil.toast.setDuration(Toast.LENGTH_LONG);
                    } else {
                        ToastUtil.toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    }
                    ToastUtil.toast.show();
                }
            }
        });
    }
}
