/*
 * Encodes a bitmap as PNG bytes, optionally recycling it afterwards.
 */
package com.fendanix.hiione.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap 转 PNG 字节数组
 */
public class Util {
    public static byte[] bitmapToBytes( Bitmap bitmap,boolean recycle){
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // Recycling comes after compress, once the pixels are in the stream; when recycle is true
        // the caller must not use the bitmap again.
        if (recycle) {
            bitmap.recycle();
        }
        byte[]bytes= byteArrayOutputStream.toByteArray();
        try {
            byteArrayOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bytes;
    }
}
