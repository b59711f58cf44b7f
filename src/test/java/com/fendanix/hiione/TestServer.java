/*
 * Shared helpers for the Robolectric tests: they start a MockWebServer on a fixed loopback port,
 * build JSON responses, and poll the main looper until a condition holds. A test starts its
 * servers in setUp and shuts them down in tearDown, because each fixed port, 80 or 443, can hold
 * only one server at a time.
 */
package com.fendanix.hiione;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * MockWebServer on 127.0.0.1:80 (http) or :443 (https); stubs/hosts points the app's host names there.
 */
public final class TestServer {

    private TestServer() {
    }

    public static MockWebServer start(boolean https) throws Exception {
        MockWebServer server = new MockWebServer();
        if (https) {
            HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
            server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        }
        server.start(InetAddress.getByName("127.0.0.1"), https ? 443 : 80);
        return server;
    }

    public static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(body);
    }

    /** Idles the main looper until the condition holds (network callbacks come from other threads). */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for up to 10 s. The looper is idled before each check, so work that
        // background callbacks posted to the main thread has run when the condition is read.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            Thread.sleep(20);
        }
    }
}
