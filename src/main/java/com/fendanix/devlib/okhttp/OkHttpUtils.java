/*
 * Holds one process-wide set of network settings and lazily builds a single OkHttpClient from
 * them. Setters that shape the client (timeouts, cookie store, certificates) run synchronized and
 * clear the cached client, so the next getOkHttpClient call rebuilds it. Cache mode, cache time
 * and retry count are read later by requests or by the retry interceptor, so changing them needs
 * no rebuild. get and post create request objects that call back here for the client, the defaults
 * and the Application context. init must run before anything needs that context, such as the
 * cookie store or the file cache.
 */
package com.fendanix.devlib.okhttp;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fendanix.devlib.okhttp.cache.CacheMode;
import com.fendanix.devlib.okhttp.cookie.store.PersistentCookieStore;
import com.fendanix.devlib.okhttp.request.GetRequest;
import com.fendanix.devlib.okhttp.request.PostRequest;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * 网络请求入口：全局设置（超时、缓存、重试、Cookie、证书）和 get/post 请求的创建。
 */
public class OkHttpUtils {

    /**
     * Eagerly created singleton; the settings live on this instance while the context is static.
     */
    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    /**
     * Set only by init; until then getContext returns null.
     */
    private static Application context;

    private long connectTimeout = 10000L;
    private long readTimeout = 10000L;
    private long writeTimeout = 10000L;
    private CacheMode cacheMode = CacheMode.NO_CACHE;
    /**
     * The -1 default is the value CacheStore treats as never expiring.
     */
    private long cacheTime = -1L;
    /**
     * Volatile because the retry interceptor reads it on the threads that execute calls while
     * setRetryCount may run on any thread; 0 means a failed call is not repeated.
     */
    private volatile int retryCount = 0;
    private PersistentCookieStore cookieStore;
    private X509TrustManager trustManager;
    private javax.net.ssl.SSLSocketFactory sslSocketFactory;
    /**
     * Cached client; null means the next getOkHttpClient call must build a new one.
     */
    private OkHttpClient client;

    public static void init(Application app) {
        context = app;
    }

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * T is only inferred for the caller; the request itself never uses it.
     */
    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public synchronized OkHttpUtils setConnectTimeout(long ms) {
        connectTimeout = ms;
        // Dropping the client makes the new timeout apply to calls created after this; calls
        // already created keep the old client.
        client = null;
        return this;
    }

    public synchronized OkHttpUtils setReadTimeOut(long ms) {
        readTimeout = ms;
        client = null;
        return this;
    }

    public synchronized OkHttpUtils setWriteTimeOut(long ms) {
        writeTimeout = ms;
        client = null;
        return this;
    }

    /** 请求默认的缓存模式 */
    public OkHttpUtils setCacheMode(CacheMode cacheMode) {
        // Read once in each request's field initializer, so only requests created after this call
        // see the new mode.
        this.cacheMode = cacheMode;
        return this;
    }

    /** 缓存有效时长（毫秒），-1 表示永不过期 */
    public OkHttpUtils setCacheTime(long cacheTime) {
        // Read by BaseRequest each time it looks up a cached body.
        this.cacheTime = cacheTime;
        return this;
    }

    /** 失败（IO 异常）的请求最多再试的次数 */
    public OkHttpUtils setRetryCount(int retryCount) {
        // The interceptor reads this field on every failure, so the new count also applies to
        // calls already running.
        this.retryCount = retryCount;
        return this;
    }

    public synchronized OkHttpUtils setCookieStore(PersistentCookieStore cookieStore) {
        // Becomes the client's cookie jar on rebuild; passing null rebuilds without cookie
        // persistence.
        this.cookieStore = cookieStore;
        client = null;
        return this;
    }

    /** 信任服务器的任何证书和任何主机名 */
    public synchronized OkHttpUtils setCertificates() {
        trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        // The next built client picks up this socket factory and trust manager.
        client = null;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    /** 投递到主线程（每次取当前的主 Looper） */
    public void runOnMain(Runnable runnable) {
        // Posting always queues the runnable, even when already on the main thread, so it runs
        // after the current main-thread work.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Synchronized with the setters so a rebuild never mixes old and new settings and only one
     * client is built after each change.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                    .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Example with retryCount 2: attempts run at tried 0, 1 and 2, and the
                            // third IOException is rethrown, so a call is tried at most retryCount
                            // + 1 times.
                            for (int tried = 0; ; tried++) {
                                try {
                                    return chain.proceed(chain.request());
                                } catch (IOException e) {
                                    // A cancelled call is not retried; only IOException is caught,
                                    // so any other exception passes straight through.
                                    if (tried >= retryCount || chain.call().isCanceled()) {
                                        throw e;
                                    }
                                }
                            }
                        }
                    });
            // Without a store the builder keeps OkHttp's default jar, which stores no cookies.
            if (cookieStore != null) {
                builder.cookieJar(cookieStore);
            }
            // The factory is only assigned after the trust manager in setCertificates, so a
            // non-null factory implies both are set.
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory, trustManager).hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return true;
                    }
                });
            }
            client = builder.build();
        }
        return client;
    }
}
