package com.fendanix.hiione.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Objects kept across restarts: each key is one file of the serialized object under the app's
 * cache dir.
 */
public class ACache {

    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
    }

    public static ACache getInstance(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    public synchronized void saveObject(String key, Serializable value) {
        dir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, key)))) {
            out.writeObject(value);
        } catch (Exception e) {
            Log.logErrorThrowable("ACache", "save " + key, e);
        }
    }

    /**
     * Null when nothing is stored under key or the stored copy can no longer be read.
     */
    public synchronized Object getObject(String key) {
        File file = new File(dir, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (Exception e) {
            Log.logErrorThrowable("ACache", "read " + key, e);
            return null;
        }
    }

    public synchronized boolean delete(String key) {
        return new File(dir, key).delete();
    }
}
