/*
 * Implements ILoader on Glide: each overload turns its source (a URL or path string, a resource id
 * or a file) into a drawable request from a RequestManager chosen by the view's context. One
 * shared step then applies placeholder and error images, source-level disk caching and no
 * animation before loading into the view.
 */
package com.fendanix.hiione.utils.imgloader;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

public class GlideLoader implements ILoader {
    @Override
    public void load(ImageView imageView, String path, Options options) {
        RequestManager requestManager = getRequestManager(imageView.getContext());
        DrawableTypeRequest drawableTypeRequest = requestManager.load(path);
        loadInto(drawableTypeRequest, imageView, options);
    }

    @Override
    public void load(ImageView imageView, int resId, Options options) {
        RequestManager requestManager = getRequestManager(imageView.getContext());
        // Boxing matches the load(Integer) overload, which Glide treats as a resource id.
        DrawableTypeRequest request = requestManager.load(Integer.valueOf(resId));
        loadInto(request, imageView, options);
    }

    @Override
    public void load(ImageView imageView, File file, Options options) {
        RequestManager requestManager = getRequestManager(imageView.getContext());
        DrawableTypeRequest request = requestManager.load(file);
        loadInto(request, imageView, options);
    }

    private RequestManager getRequestManager(Context context) {
        // An Activity context goes to the Activity overload so the request follows that Activity's
        // lifecycle; any other context uses the general overload.
        if (context instanceof Activity) {
            return Glide.with((Activity) context);
        } else {
            return Glide.with(context);
        }
    }

    private void loadInto(DrawableTypeRequest request, ImageView imageView, Options options) {
        // A null options object means no placeholder and no error image.
        if (options == null) {
            options = Options.defaults();
        }
        // -1 marks an unset drawable; any other id is passed to Glide as is.
        if (options.placeholderResId != -1) {
            request.placeholder(options.placeholderResId);
        }
        if (options.errorResId != -1) {
            request.error(options.errorResId);
        }
        // SOURCE caches the original downloaded data on disk, and dontAnimate shows the image
        // without the default cross-fade.
        request.diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .into(imageView);
    }
}
