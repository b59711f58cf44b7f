/*
 * Shows toasts from any thread by posting to a main-looper handler and reusing one static Toast. A
 * new message replaces the current text instead of queuing another toast.
 */
package com.fendanix.hiione.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/***
 * Toast提示信息，解决无法连续弹出
 *
 */
public class ToastUtil {
    static Handler handler = new Handler(Looper.getMainLooper());
    static Toast toast = null;
    /**
     * Guards the shared toast; ToastPostRunnable locks the same object.
     */
    static Object lock = new Object();
    public static void showToast(final Context context, final String message) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (lock) {
                            if (toast != null) {
                                toast.setText(message);
                                toast.setDuration(Toast.LENGTH_SHORT);
                            } else {
                                // The context of the first call creates the toast that every later
                                // message reuses.
                                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                    }
                });
            }
        }).start();
    }
}
