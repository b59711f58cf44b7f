/*
 * Downloads an APK into external storage while showing a progress notification, then opens the
 * system package installer. A client binds with "download_url" and "title" extras, which onBind
 * turns into the save path and the notification title. It then calls DownloadBinder.startDownload,
 * which shows the notification and starts a thread. That thread starts a second one running
 * downloadRunnable, which calls downloadFile. downloadFile streams the body in 1 KB chunks and
 * posts messages to the main-thread handler: what=1 carries progress in 10% steps, what=0 means
 * finished, and what=2 means failed. The handler updates notification id 0, launches the installer
 * or shows a toast, and an optional ICallbackResult receives the same progress from the download
 * thread.
 */
package com.fendanix.hiione.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.fendanix.hiione.R;
import com.fendanix.hiione.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.HttpURLConnection;
import java.net.URL;

public class APKDowloadService extends Service {

    private final String downloadFolderName = "download";
    /**
     * Resolves to the external storage root plus HiiOne/download/ and ends with a separator, so a
     * file name can be appended directly.
     */
    public static final String downloadDir =
            Environment.getExternalStorageDirectory() + File.separator + "HiiOne"
                    + File.separator + "download" + File.separator;
    private DownloadBinder binder;
    private String downloadUrl;
    private int progress;
    private boolean downloadFinished;
    private ICallbackResult callback;
    private NotificationManager notificationManager;
    private Notification notification;
    private String title = "";
    /**
     * Holds only the directory until onBind appends the file name; downloadRunnable and installApk
     * both use the resulting full path.
     */
    private String savePath = downloadDir;
    private Thread downloadThread;
    private boolean completed = false;
    private Context context = this;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which is
     * the main thread. This lets handleMessage touch the notification and start activities while
     * downloadFile posts from its worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: //下载完毕
                    // The progress notification is removed before the installer opens.
                    notificationManager.cancel(0);
                    installApk();
                    break;
                case 1:
                    // arg1 is the multiple of 10 computed in downloadFile, not the exact
                    // percentage.
                    int rate = msg.arg1;
                    // Below 100, only the custom layout changes; for example, at 30 the text shows
                    // title + "(30%)" and the bar is set to 30 of 100.
                    if (rate < 100) {
                        RemoteViews contentView = notification.contentView;
                        contentView.setTextViewText(R.id.tv_download_state, title + "(" + rate + "%)");
                        contentView.setProgressBar(R.id.pb_download, 100, rate, false);
                    } else {
                        // At 100 the custom layout is dropped and the notification gets the
                        // standard finished text and a tap intent. setLatestEventInfo is looked up
                        // by reflection because newer platform SDKs no longer declare it.
                        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击回调后取消
                        notification.contentView = null;

                        Intent intent = new Intent(context, MainActivity.class);
                        intent.putExtra("completed", "yes");

                        // Tapping the finished notification opens MainActivity with the extra
                        // completed=yes.
                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                        try {
                            notification
                                    .getClass()
                                    .getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class)
                                    .invoke(notification, context, getString(R.string.download_finish),
                                            getString(R.string.file_download_finish), contentIntent);
                            completed = true;

                            stopSelf();
                        } catch (NoSuchMethodException e) {
                            e.printStackTrace();
                            stopSelf();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }

                    }

                    // Reposting with the same id 0 replaces the shown notification rather than
                    // adding another.
                    notificationManager.notify(0, notification);

                    break;
                case 2://取消下载
                    notificationManager.cancel(0);
                    // Reached from downloadRunnable's catch, so any exception during the download,
                    // including the 404 check, ends here.
                    Toast.makeText(context, R.string.request_fail_tint, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    private Runnable downloadRunnable = new Runnable() {

        @Override
        public void run() {
            // Creates the fixed download directory before writing, since the output stream will
            // not create missing folders.
            File fileDir = new File(downloadDir);
            if (!fileDir.exists())
                fileDir.mkdirs();

            // savePath is expected to be the full file path set in onBind; its parent folders are
            // created as well.
            File saveFile = new File(savePath);
            if (saveFile.getParentFile() != null) {
                if (!saveFile.getParentFile().exists())
                    saveFile.getParentFile().mkdirs();
            }
            try {
                downloadFile(downloadUrl, saveFile);
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is reported only through the handler, which removes the
                // notification and shows a failure toast.
                handler.sendEmptyMessage(2);
            }
        }
    };


    public class DownloadBinder extends Binder {
        //开始下载
        public void startDownload() {

            // A download is started only when no tracked thread is alive. The wrapper thread
            // created here calls startDownloadThread, which reassigns downloadThread to the thread
            // running downloadRunnable.
            if (downloadThread == null || !downloadThread.isAlive()) {
                progress = 0;
                // Progress is reset and the notification is built on the caller's thread before
                // any worker starts, so the handler's what=1 messages always find a notification
                // to update.
                showDownloadNotification();
                downloadThread = new Thread() {
                    public void run() {
                        APKDowloadService.this.startDownload();
                    }
                };
                downloadThread.start();
            }

        }

        //回调函数，主要任务式显示进度条
        public void setCallback(ICallbackResult callback) {
            // The callback is invoked from the download thread, so an implementation that touches
            // views must switch to the main thread itself.
            APKDowloadService.this.callback = callback;
        }
    }

    //回调接口
    public interface ICallbackResult {
        void onProgress(Object progress);
    }

    @Override
    public IBinder onBind(Intent intent) {
        downloadUrl = intent.getStringExtra("download_url");
        savePath = savePath + getFileName(downloadUrl);
        // title was loaded in onCreate as a resource format string; the "title" extra fills its
        // placeholder.
        title = String.format(title, intent.getStringExtra("title"));
        return binder;
    }

    private String getFileName(String url) {
        if (null != url && !TextUtils.isEmpty(url)) {
            return url.substring(url.lastIndexOf("/"));
        }
        return "";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        title = getString(R.string.title_download_ing);
        binder = new DownloadBinder();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        stopForeground(true);
    }


    //开始下载
    private void startDownload() {

        downloadFinished = false;

        startDownloadThread();

    }

    private void showDownloadNotification() {
        String readyDown = getString(R.string.ready_download);
        long when = System.currentTimeMillis();
        // A new Notification is built for each download, and the handler later mutates this same
        // instance.
        notification = new Notification(R.mipmap.ic_launcher, readyDown, when);

        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away while the download
        // runs.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        RemoteViews notificationLayout = new RemoteViews(getPackageName(), R.layout.download_notification_show);

        //设置显示title
        notificationLayout.setTextViewText(R.id.tv_download_state, title);

        notification.contentView = notificationLayout;

        Intent intent = new Intent(this, MainActivity.class);
        notification.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notificationManager.notify(0, notification);
    }


    private void startDownloadThread() {
        downloadThread = new Thread(downloadRunnable);
        downloadThread.start();
    }

    private void installApk() {
        // Nothing is launched if the file at the final save path is missing.
        File apkFile = new File(savePath);
        if (!apkFile.exists()) {
            return;
        }
        openInstallIntent(context, apkFile);
    }

    //打开安装APK界面
    private void openInstallIntent(Context context, File downloadedFile) {
        if (downloadedFile != null && downloadedFile.exists()) {
            Intent intentInstall = new Intent();
            intentInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentInstall.setAction(Intent.ACTION_VIEW);
            // A file URI with the APK MIME type makes the system route the intent to the package
            // installer.
            intentInstall.setDataAndType(Uri.fromFile(downloadedFile), "application/vnd.android.package-archive");
            context.startActivity(intentInstall);
        }
    }

    public long downloadFile(String url, File file) throws Exception {
        HttpURLConnection urlConnection = null;
        FileOutputStream fos = null;
        InputStream downloadInputStream = null;
        long current = 0;

        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            urlConnection.setRequestProperty("User-Agent", "PacificHttpClient");
            // The connect timeout is 10 s and each read may block up to 20 s; a timeout throws and
            // leads to the what=2 failure path.
            urlConnection.setConnectTimeout(10 * 1000);
            urlConnection.setReadTimeout(20 * 1000);

            // getContentLength returns -1 when the server sends no length.
            int fileLength = urlConnection.getContentLength();

            int responseCode = urlConnection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            }

            downloadInputStream = urlConnection.getInputStream();
            // Opened with append=false, so an earlier partial file at the same path is
            // overwritten.
            fos = new FileOutputStream(file, false);

            int updateCount = 0;
            int buffersize = 1024;
            int readCount = 0;
            byte buffer[] = new byte[buffersize];

            while ((readCount = downloadInputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, readCount);

                current += readCount;

                // 每增加10%通知一次进度
                if (updateCount == 0 || (int) (current * 100 / fileLength) - 10 >= updateCount) {
                    updateCount += 10;
                    progress = updateCount;
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.arg1 = updateCount;
                    handler.sendMessage(msg);

                    if (callback != null)
                        callback.onProgress(progress);
                }
            }

            // what=0 is posted after the last what=1, so the handler shows completion first and
            // then cancels the notification and opens the installer.
            handler.sendEmptyMessage(0);
            downloadFinished = true;
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
            if (downloadInputStream != null)
                downloadInputStream.close();
            if (fos != null)
                fos.close();
        }

        return current;
    }

}
