/*
 * Tests LocationUtils.requestLocation, which takes the network provider's last known fix, sends it
 * to a reverse-geocoding request and stores the result in SpCache as a JSON model. Each test
 * starts with an enabled network provider holding a fixed fix. One test grants coarse location
 * permission and expects a request and a cached model; the other grants nothing and expects
 * neither.
 */
package com.fendanix.hiione;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.fendanix.hiione.utils.LocationUtils;
import com.fendanix.hiione.utils.SpCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    private MockWebServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(true);
        app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // An enabled provider with a last known location gives the code a position without any
        // live updates.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void lastKnownLocationBecomesCachedModel() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // The reply wraps its JSON in a renderReverse callback, so the stored model appears only
        // if that wrapper is removed before parsing.
        server.enqueue(TestServer.json("renderReverse&&renderReverse({\"status\":0,\"result\":{\"location\":"
                + "{\"lng\":121.4737,\"lat\":31.2304},\"formatted_address\":\"上海市黄浦区人民大道\","
                + "\"sematic_description\":\"人民广场附近20米\"}})"));
        LocationUtils.requestLocation(app);
        // The location query is "lat,lng": 31.2304 and 121.4737 give "31.2304,121.4737".
        assertEquals("31.2304,121.4737", server.takeRequest(5, TimeUnit.SECONDS).getRequestUrl().queryParameter("location"));
        TestServer.idleUntil(() -> !SpCache.getString("SP_HIIONE_LOCATION_KEY", "").isEmpty());
        // city comes from sematic_description and address from formatted_address, and the
        // coordinates are copied from the fix.
        assertEquals("{\"city\":\"人民广场附近20米\",\"address\":\"上海市黄浦区人民大道\",\"lat\":31.2304,\"lng\":121.4737}",
                SpCache.getString("SP_HIIONE_LOCATION_KEY", ""));
    }

    @Test
    public void withoutPermissionNothingHappens() throws Exception {
        LocationUtils.requestLocation(app);
        // A 300 ms wait with no request shows that nothing was sent.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        assertEquals("", SpCache.getString("SP_HIIONE_LOCATION_KEY", ""));
    }
}
