/*
 * Base for load listeners: onSuccess must be implemented, while onError does nothing by default.
 */
package com.fendanix.hiione.utils.imgloader;

import android.graphics.Bitmap;

public abstract class LoadCallback {
    public abstract void onSuccess(Bitmap bitmap);

    void onError(Throwable e) {
    }
}
