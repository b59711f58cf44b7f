/*
 * Stores response bodies as files named by the MD5 hex of the cache key; each file holds the save
 * time in milliseconds on its first line and the body after it. get compares the age with
 * cacheTime and deletes stale or unreadable files, while put overwrites. Both are static
 * synchronized, so reads and writes from any thread are serialized on the class.
 */
package com.fendanix.devlib.okhttp.cache;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * 响应体的文件缓存：应用缓存目录下 okhttp_cache/，每个 cacheKey 一个文件（首行为保存时间）。
 */
public class CacheStore {

    private static File file(Context context, String key) {
        // Hashing makes any key a valid file name; a key with slashes still becomes 32 hex
        // characters.
        return new File(new File(context.getCacheDir(), "okhttp_cache"), ByteString.encodeUtf8(key).md5().hex());
    }

    /**
     * @param cacheTime 有效时长（毫秒），-1 表示永不过期
     * @return 缓存的响应体，没有或已过期时为 null
     */
    public static synchronized String get(Context context, String key, long cacheTime) {
        File file = file(context, key);
        if (!file.exists()) {
            return null;
        }
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            long time = Long.parseLong(source.readUtf8LineStrict());
            // Example: saved at 1000 with cacheTime 500, a read at 1600 gives 600 > 500, so the
            // file is deleted and null returned.
            if (cacheTime != -1 && System.currentTimeMillis() - time > cacheTime) {
                file.delete();
                return null;
            }
            return source.readUtf8();
        } catch (IOException | NumberFormatException e) {
            file.delete();
            return null;
        }
    }

    public static synchronized void put(Context context, String key, String body) {
        File file = file(context, key);
        file.getParentFile().mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeUtf8(String.valueOf(System.currentTimeMillis())).writeUtf8("\n").writeUtf8(body);
        } catch (IOException e) {
            file.delete();
        }
    }
}
