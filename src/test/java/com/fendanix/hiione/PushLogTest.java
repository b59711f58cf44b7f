/*
 * Robolectric tests of the push library's log call. setUp appends four lines to MiPushLog/log.txt
 * in the app files directory: three timestamped entries and one indented line with no timestamp.
 * pack passes a window that holds only the middle entry, together with a token. One test expects
 * the upload at the mock server to carry the token header and, in its first zip entry, exactly the
 * middle entry with its indented line. Because the server answers 500, it also expects one file
 * left in the external .logcache folder. The other test expects no request and no .logcache folder
 * when external storage is removed.
 */
package com.fendanix.hiione;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Environment;

import com.xiaomi.push.log.b;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Okio;

@RunWith(RobolectricTestRunner.class)
public class PushLogTest {
    private MockWebServer server;
    private Application app;
    /**
     * Minute precision is enough here because both window bounds fall between log entries.
     */
    private final SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(false);
        app = RuntimeEnvironment.getApplication();
        File log = new File(app.getFilesDir(), "MiPushLog/log.txt");
        log.getParentFile().mkdirs();
        // The file is opened in append mode. The indented detail line has no timestamp of its own
        // and is expected to travel with the entry above it.
        try (FileWriter w = new FileWriter(log, true)) {
            w.write("2020-01-01 08:00:00.000 before\n2020-01-02 08:00:00.000 inside\n  detail\n2020-01-03 08:00:00.000 after\n");
        }
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void pack() throws Exception {
        // The arguments are the upload URL, the token, the window start and end, then 0 and true
        // as given. The token is later read back as the token header.
        new b(app).a("http://server.example/uploadPushLog", "t0k", day.parse("2020-01-01 12:00"), day.parse("2020-01-02 12:00"), 0, true);
    }

    @Test
    public void logsBetweenDatesArePackedUnderLogcacheAndQueued() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500)); // the zip stays in .logcache
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pack();
        RecordedRequest upload = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("t0k", upload.getHeader("token"));
        // Only the first zip entry is read. It must hold the entry inside the window plus its
        // continuation line, and nothing from before or after the window.
        ZipInputStream zip = new ZipInputStream(upload.getBody().inputStream());
        zip.getNextEntry();
        assertEquals("2020-01-02 08:00:00.000 inside\n  detail\n", Okio.buffer(Okio.source(zip)).readUtf8());
        assertEquals(1, new File(app.getExternalFilesDir(null), ".logcache").list().length);
    }

    @Test
    public void nothingIsPackedWithoutExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        pack();
        // takeRequest with a timeout returns null if nothing arrives, so null means no upload
        // within half a second. File.list returns null when the folder does not exist.
        assertNull(server.takeRequest(500, TimeUnit.MILLISECONDS));
        assertNull(new File(app.getExternalFilesDir(null), ".logcache").list());
    }
}
