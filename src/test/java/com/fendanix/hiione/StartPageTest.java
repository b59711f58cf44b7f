/*
 * Robolectric tests of the start page. StartActivity starts StartPageDownloadService, which posts
 * device and location data to the API server. For a new version it downloads the image from a
 * second MockWebServer and stores the file path and version in SpCache. runService drives the
 * IntentService by hand and waits until it stops itself. The first test also follows the splash
 * timing: without a stored image the first StartActivity moves on within 1.5 s, and once an image
 * exists the next one shows it through Glide and starts MainActivity only at 4 s. The second test
 * checks that version 0 or an empty image path deletes the stored file and clears the path.
 */
package com.fendanix.hiione;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fendanix.hiione.services.StartPageDownloadService;
import com.fendanix.hiione.ui.activity.MainActivity;
import com.fendanix.hiione.ui.activity.StartActivity;
import com.fendanix.hiione.utils.SpCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest {
    /**
     * PATH and VERSION are the SpCache keys the service writes. IMG is the image URL put in the
     * reply. PNG is base64 image data that the images server returns.
     */
    private static final String PATH = "sp_hiione_startpage_url_key", VERSION = "sp_hiione_startpage_version_key",
            IMG = "http://message.startpage.example/img/start.png", PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private MockWebServer server, images;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(true);
        images = TestServer.start(false);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        images.shutdown();
    }

    /** Starts the service as Android would (its work on the IntentService's own thread) until it stops itself. */
    private void runService(Intent intent) throws Exception {
        // create() alone does no work; calling onStartCommand with start id 1 hands the intent to
        // the service, and idleUntil waits until it calls stopSelf.
        final StartPageDownloadService service = Robolectric.buildIntentService(StartPageDownloadService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        TestServer.idleUntil(() -> shadowOf(service).isStoppedBySelf());
    }

    private static MockResponse reply(int version, String img) {
        // The body field is itself a JSON string, so its quotes are escaped twice, once for the
        // inner JSON and once for the Java literal. For version 3 the inner text reads
        // {"andVerNum":3,"andImgPath":"…"} with IMG inside.
        return TestServer.json("{\"code\":0,\"body\":\"{\\\"andVerNum\\\":" + version + ",\\\"andImgPath\\\":\\\"" + img + "\\\"}\"}");
    }

    @Test
    public void newImageIsDownloadedStoredAndShownForFourSeconds() throws Exception {
        // The cached location supplies longitude 121.5 and latitude 31.25, and its address field
        // is sent as location in percent-encoded form.
        SpCache.put("SP_HIIONE_LOCATION_KEY", "{\"city\":\"上海\",\"address\":\"人民广场附近\",\"lat\":31.25,\"lng\":121.5}");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(StartPageDownloadService.class.getName(), started.getComponent().getClassName());

        server.enqueue(reply(3, IMG));
        images.enqueue(new MockResponse().setBody(new Buffer().write(Base64.decode(PNG, 0))));
        runService(started);
        String form = server.takeRequest(5, TimeUnit.SECONDS).getBody().readUtf8();
        // Brand and system version only need to be non-empty. deviceNumber must be 36 characters
        // of hex digits and dashes, the shape of a UUID.
        assertTrue(form, form.matches("longitude=121.5&latitude=31.25&location=%E4%BA%BA%E6%B0%91%E5%B9%BF%E5%9C%BA%E9%99%84%E8%BF%91"
                + "&mobileBrand=.+&systemVersion=.+&deviceNumber=[-0-9a-f]{36}&appVersion=1.0"));
        // Only the request path is compared. The stored path must then name a file that exists,
        // with version 3 saved beside it.
        assertEquals("/img/start.png", images.takeRequest().getPath());
        assertTrue(new File(SpCache.getString(PATH, "")).exists());
        assertEquals(3, SpCache.getInt(VERSION, 0));

        // the same version with the file in place downloads nothing
        server.enqueue(reply(3, IMG));
        runService(started);
        // The second run still posts to the API (2 requests in total), but the image server count
        // stays at 1.
        assertEquals(2, server.getRequestCount());
        assertEquals(1, images.getRequestCount());

        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS); // the first splash, with no image, leaves
        assertNotNull(shadowOf(start).getNextStartedActivity());
        // A new splash now finds the stored image, and idleUntil waits for Glide to put it in
        // imageView1.
        StartActivity next = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView shown = next.findViewById(R.id.imageView1);
        TestServer.idleUntil(() -> shown.getDrawable() instanceof GlideBitmapDrawable); // the downloaded image
        // After 3.9 s nothing has started; 0.1 s more, reaching 4 s, starts MainActivity.
        ShadowLooper.idleMainLooper(3900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(next).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void versionZeroOrNoImageDropsTheStoredImage() throws Exception {
        // No StartActivity and no cached location here, so the posted form has empty longitude,
        // latitude and location fields.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartPageDownloadService.class);
        // Pass 0 replies with version 0 and an image; pass 1 replies with version 4 and an empty
        // path. Each pass first stores a fresh temp file as the current image at version 3.
        for (int i = 0; i < 2; i++) {
            File old = File.createTempFile("start", ".png");
            SpCache.putString(PATH, old.getPath());
            SpCache.putInt(VERSION, 3);
            server.enqueue(i == 0 ? reply(0, IMG) : reply(4, ""));
            runService(intent);
            assertTrue(server.takeRequest().getBody().readUtf8().contains("longitude=&latitude=&location=&"));
            // Both replies delete the old file and clear the path, while the stored version
            // becomes the reply's version: 0, then 4.
            assertFalse(old.exists());
            assertEquals("", SpCache.getString(PATH, ""));
            assertEquals(i == 0 ? 0 : 4, SpCache.getInt(VERSION, -1));
        }
    }
}
