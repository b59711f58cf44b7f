/*
 * Bridges a Glide bitmap-drawable load to a LoadCallback, forwarding a failure to onError and a
 * ready bitmap to onSuccess.
 */
package com.fendanix.hiione.utils.imgloader;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

class CallbackTarget extends SimpleTarget<GlideBitmapDrawable> {
    /**
     * Package-private so loader code in this package can attach it; while null, both outcomes are
     * dropped.
     */
    LoadCallback callback;

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        if (callback != null) {
            callback.onError(e);
        }
    }

    @Override
    public void onResourceReady(GlideBitmapDrawable drawable, GlideAnimation<? super GlideBitmapDrawable> glideAnimation) {
        // A null drawable or a null bitmap returns here without calling the callback at all.
        if (drawable == null) {
            return;
        }
        if (drawable.getBitmap() == null) {
            return;
        }
        if (callback != null) {
            callback.onSuccess(drawable.getBitmap());
        }
    }
}
