/*
 * Declares the image-loading contract, with one overload per image source, and the Options holder
 * for optional placeholder and error drawables.
 */
package com.fendanix.hiione.utils.imgloader;

import android.widget.ImageView;

import java.io.File;

public interface ILoader {

    void load(ImageView imageView, String path, Options options); //load url or path

    void load(ImageView imageView, int resId, Options options); //load resource

    void load(ImageView imageView, File file, Options options); //load local file

    class Options {
        /**
         * -1 in either field means that drawable is not set; defaults() gives -1 for both.
         */
        public int placeholderResId = -1;
        public int errorResId = -1;

        public Options(int placeholderResId, int errorResId) {
            this.placeholderResId = placeholderResId;
            this.errorResId = errorResId;
        }

        public static Options defaults() {
            return new Options(-1, -1);
        }
    }
}
