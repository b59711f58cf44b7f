// Stand-in for the push SDK's log uploader, which com.xiaomi.push.log.c (the packing task, in
// src/main) extends and calls. Tasks (b_2) wait in the queue a and run one at a time on a
// worker thread: b() does the work, then c() follows on the same thread and starts the next task.
// Entry: a(url, token, from, to, maxBytes, force) queues a c: it packs the push log written
// between from and to (Logger's files, at most maxBytes of the newest lines) into a zip under
// <external files>/.logcache, then queues an upload of that zip (inner class c) to url.
package com.xiaomi.push.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.xiaomi.mipush.sdk.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class b {
    final Context b_4;
    final Queue<b_2> a = new ConcurrentLinkedQueue<>();
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "push-log");
            thread.setDaemon(true);
            return thread;
        }
    });

    public b(Context context) {
        b_4 = context;
    }

    /**
     * Packs and uploads the push log of [from, to]. force: upload over a metered (mobile) network
     * too; without it the zip is uploaded only over an unmetered one and otherwise stays in
     * .logcache.
     */
    public void a(String url, String token, Date from, Date to, int maxBytes, boolean force) {
        a.add(new com.xiaomi.push.log.c(this, maxBytes, from, to, url, token, force));
        a(0L);
    }

    static void access$1500(b owner, long delayMs) {
        owner.a(delayMs);
    }

    /** Runs the next queued task after delayMs. */
    private void a(long delayMs) {
        worker.schedule(new Runnable() {
            @Override
            public void run() {
                b_2 task = a.poll();
                if (task == null) {
                    return;
                }
                try {
                    task.b();
                } catch (RuntimeException e) {
                    Logger.log(b_4, "push log task failed: " + e);
                }
                task.c();
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    /** A queued task. */
    abstract class b_2 {
        public abstract void b();

        /** After b(): starts the next task. */
        public void c() {
            a(0L);
        }
    }

    /** Uploads a packed log: POST of the zip to url, with the token in header "token"; deleted once uploaded. */
    class c extends b_2 {
        final String url;
        final String token;
        final File file;
        final boolean force;

        c(String url, String token, File file, boolean force) {
            this.url = url;
            this.token = token;
            this.file = file;
            this.force = force;
        }

        @Override
        public void b() {
            ConnectivityManager cm = (ConnectivityManager) b_4.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network == null || !network.isConnected() || (!force && cm.isActiveNetworkMetered())) {
                Logger.log(b_4, "push log upload skipped, no suitable network: " + file);
                return;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/zip");
                connection.setRequestProperty("token", token);
                connection.setFixedLengthStreamingMode(file.length());
                try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                int code = connection.getResponseCode();
                if (code / 100 == 2) {
                    file.delete();
                }
                Logger.log(b_4, "push log upload " + file.getName() + ": HTTP " + code);
            } catch (IOException e) {
                Logger.log(b_4, "push log upload failed: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
