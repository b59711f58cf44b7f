// Stand-in for the push SDK's file helper that com.xiaomi.push.log.c calls: d() tells whether
// external storage is mounted and writable.
package com.xiaomi.channel.commonutils.file;

import android.os.Environment;

public class c {
    public static boolean d() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
