/*
 * Tests the update check MainActivity starts, the offer dialog and the APK download service, using
 * two local servers: HTTPS on 443 for the check and plain HTTP on 80 for the download URL the
 * check returns. One dispatcher serves both servers. It answers /appUpgrade only over TLS, with a
 * reply built from the versionCode and forced fields. It sends a throttled 10240-byte APK, and
 * returns downloadCode for any other path. Tests change those fields before they trigger a check.
 * setUp also sets the first-install flag in SpCache to false.
 */
package com.fendanix.hiione;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.hiione.services.APKDowloadService;
import com.fendanix.hiione.ui.activity.MainActivity;
import com.fendanix.hiione.utils.SpCache;
import com.fendanix.hiione.utils.upgrade.UpgradeManager;
import com.fendanix.hiione.widgets.MyUpdateDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private MockWebServer server, apkServer;
    /**
     * The dispatcher writes this field on the server's thread while the test thread polls it,
     * hence volatile.
     */
    private volatile String form;
    /**
     * Both are spliced raw into the reply JSON: versionCode as a quoted string, forced as a bare 0
     * or 1.
     */
    private String versionCode = "2", forced = "0";
    private int downloadCode = 404;

    @Before
    public void setUp() throws Exception {
        SpCache.put("sp_hiione_firstinstall_key", false);
        server = TestServer.start(true); // the check over https, the APK from the URL it gives
        apkServer = TestServer.start(false);
        Dispatcher dispatcher = new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // getHandshake is non-null only for TLS requests, so an /appUpgrade request on the
                // plain server falls through to downloadCode.
                if (request.getPath().equals("/appUpgrade") && request.getHandshake() != null) {
                    form = request.getBody().readUtf8();
                    return TestServer.json("{\"code\":0,\"data\":{\"versionCode\":\"" + versionCode
                            + "\",\"versionName\":\"1.1\",\"downloadUrl\":\"http://update.example/download/hiione-1.1.apk\","
                            + "\"updateLog\":\"修复了一些问题\",\"isForceUpdate\":" + forced + "}}");
                }
                if (request.getPath().equals("/download/hiione-1.1.apk")) {
                    // 10240 zero bytes sent in 1024-byte chunks every 60 ms, about 600 ms in all,
                    // long enough for the notification to show a progress between 0 and 100.
                    return new MockResponse().setBody(new Buffer().write(new byte[10240])).throttleBody(1024, 60, TimeUnit.MILLISECONDS);
                }
                return new MockResponse().setResponseCode(downloadCode);
            }
        };
        server.setDispatcher(dispatcher);
        apkServer.setDispatcher(dispatcher);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        apkServer.shutdown();
    }

    /**
     * Builds a new MainActivity and waits for a MyUpdateDialog other than the latest one before
     * the call. A second call in the same test therefore waits for a fresh offer instead of
     * returning the old dialog.
     */
    private MyUpdateDialog offeredDialog() throws Exception {
        final Object before = ShadowDialog.getLatestDialog();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyUpdateDialog && ShadowDialog.getLatestDialog() != before);
        return (MyUpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionIsOfferedDownloadedWithProgressAndInstalled() throws Exception {
        MyUpdateDialog dialog = offeredDialog();
        // The check posts the phone type and the running version code 1, which is why a reply of
        // "2" counts as newer and "1" does not.
        assertTrue(form, form.contains("phoneType=android") && form.contains("versionCode=1"));
        assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
        assertEquals("修复了一些问题", ((TextView) dialog.findViewById(R.id.update_description)).getText().toString());
        // the service as Android creates it for the bind; onBind gets the app's intent before onServiceConnected runs
        Application app = RuntimeEnvironment.getApplication();
        APKDowloadService service = Robolectric.buildService(APKDowloadService.class).create().get();
        // The binder field is private, so ReflectionHelpers reads it. Robolectric's bindService
        // then returns this built instance's binder when the dialog binds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, APKDowloadService.class), ReflectionHelpers.getField(service, "binder"));
        dialog.findViewById(R.id.update_ok).performClick();
        assertFalse(dialog.isShowing());
        // The OK click starts the service as well as binding it; the started intent carries the
        // download URL from the check.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("http://update.example/download/hiione-1.1.apk", start.getStringExtra("download_url"));
        service.onBind(start);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        FrameLayout parent = new FrameLayout(app);
        TestServer.idleUntil(() -> { // a progress between 0 and 100 in the notification
            Notification n = shadowOf(nm).getNotification(0);
            // The notification's RemoteViews are inflated into a throwaway parent so the progress
            // bar can be read; a missing notification or view counts as 0.
            int p = n == null || n.contentView == null ? 0
                    : ((ProgressBar) n.contentView.apply(app, parent).findViewById(R.id.pb_download)).getProgress();
            return p > 0 && p < 100;
        });
        // When the download completes the service starts the installer, and the test waits for
        // that start instead of a fixed time.
        TestServer.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file given to the installer must hold all 10240 bytes that were served.
        assertEquals(10240, new File(install.getData().getPath()).length());
    }

    @Test
    public void forcedUpdateLeavesOnlyWithToast() throws Exception {
        MyUpdateDialog later = offeredDialog();
        // A non-forced offer can be cancelled by touching outside it, and its later button closes
        // it without a toast.
        assertTrue(shadowOf(later).isCancelableOnTouchOutside());
        later.findViewById(R.id.update_later).performClick();
        assertFalse(later.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());

        // The next offeredDialog call then gets isForceUpdate 1 from the dispatcher.
        forced = "1";
        MyUpdateDialog dialog = offeredDialog();
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        // Back on a forced offer closes the dialog and shows a toast; idling the looper lets the
        // toast be posted.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals("请更新到新版本后使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noNewerVersionIsSilentUnlessProgressAsked() throws Exception {
        versionCode = "1";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With versionCode equal to the running 1, the automatic check must show nothing. The test
        // waits until the request was seen and OkHttp has no running calls, then idles so that any
        // posted dialog would have appeared.
        TestServer.idleUntil(() -> form != null && OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        // With true the check shows a ProgressDialog first, then an alert with the up-to-date
        // message when the reply is not newer.
        new UpgradeManager(main, true).checkUpdate();
        TestServer.idleUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("已经是最新版本了", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        versionCode = "2"; // a newer version: the offer replaces the progress dialog
        new UpgradeManager(main, true).checkUpdate();
        // Read straight after checkUpdate, the latest alert is still the progress dialog, which
        // must be closed once the offer appears.
        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MyUpdateDialog);
        assertFalse(progress.isShowing());
    }

    @Test
    public void failedDownloadDropsTheNotificationAndSaysSo() throws Exception {
        // x.apk is not the served APK path, so it gets downloadCode, here 500.
        downloadCode = 500;
        Application app = RuntimeEnvironment.getApplication();
        APKDowloadService service = Robolectric.buildService(APKDowloadService.class).create().get();
        // onBind with the URL and title extras and then startDownload on the private binder run
        // the download without any dialog.
        service.onBind(new Intent().putExtra("download_url", "http://update.example/download/x.apk").putExtra("title", "1.1"));
        ((APKDowloadService.DownloadBinder) ReflectionHelpers.getField(service, "binder")).startDownload();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted as soon as the download starts and is gone once the failure
        // toast has shown.
        assertNotNull(shadowOf(nm).getNotification(0));
        LoginTest.toast("请求失败了，请检查网络后重试");
        assertNull(shadowOf(nm).getNotification(0));
    }
}
