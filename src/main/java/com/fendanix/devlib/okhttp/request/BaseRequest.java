/*
 * Collects the URL, parameters, headers, tag and cache settings of one request through chained
 * setters, then lets the subclass build the okhttp Request and runs it on the shared client. The
 * asynchronous path first serves a still-valid cached body through onCacheSuccess when the mode
 * allows and a cache key is set, then enqueues the network call. On success it buffers the body,
 * hands it to convertSuccess on the worker thread, writes it to the cache and posts onSuccess to
 * the main thread; any failure is posted to onError.
 */
package com.fendanix.devlib.okhttp.request;

import com.fendanix.devlib.callback.AbsCallback;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.okhttp.cache.CacheMode;
import com.fendanix.devlib.okhttp.cache.CacheStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 请求的公共部分：参数、请求头、标签、缓存，同步与异步执行。
 *
 * @param <T> 请求结果的类型（仅用于调用处的类型说明）
 * @param <R> 具体的请求类型，链式调用返回它
 */
public abstract class BaseRequest<T, R extends BaseRequest<T, R>> {

    protected final String url;
    protected Object tag;
    /**
     * Parameter name mapped to its values in insertion order; subclasses emit each value as its
     * own query or form field.
     */
    protected final Map<String, List<String>> params = new LinkedHashMap<>();
    protected final Headers.Builder headers = new Headers.Builder();
    protected String cacheKey;
    /**
     * The default comes from the global setting at the moment the request is created.
     */
    protected CacheMode cacheMode = OkHttpUtils.getInstance().getCacheMode();

    protected BaseRequest(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    private R self() {
        return (R) this;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return self();
    }

    /**
     * 添加参数；isReplace 为 false 时追加同名参数，否则替换。值为 null 的参数不发送。
     */
    public R params(String key, String value, boolean... isReplace) {
        if (key != null && value != null) {
            List<String> values = params.get(key);
            // Example: params("a","1") then params("a","2",false) sends a=1 and a=2; a later
            // params("a","3") leaves only a=3.
            if (values == null || isReplace.length == 0 || isReplace[0]) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value);
        }
        return self();
    }

    public R headers(String name, String value) {
        // set replaces any earlier value with the same name instead of adding a second one.
        headers.set(name, value);
        return self();
    }

    public R cacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return self();
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return self();
    }

    protected abstract Request generateRequest();

    protected Request.Builder requestBuilder() {
        // The tag rides on the Request, so it can be read back from the call.
        return new Request.Builder().headers(headers.build()).tag(tag);
    }

    private Call newCall() {
        // A new Request and Call are made on every execute, so one request object can run again
        // with its current settings.
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(generateRequest());
    }

    /** 同步执行（阻塞，不可在主线程调用），不读写缓存 */
    public Response execute() throws IOException {
        return newCall().execute();
    }

    /** 异步执行，callback 的各方法都在主线程回调 */
    public <C> void execute(final AbsCallback<C> callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        final Call call = newCall();
        // Computed once so the cache read and the later cache write follow the same decision.
        final boolean useCache = cacheMode == CacheMode.FIRST_CACHE_THEN_REQUEST && cacheKey != null;
        if (useCache) {
            // This disk read runs on the calling thread, before the network call is queued.
            String cached = CacheStore.get(OkHttpUtils.getContext(), cacheKey, utils.getCacheTime());
            if (cached != null) {
                try {
                    // The cached text is wrapped in a synthetic 200 response so convertSuccess
                    // parses it the same way as a network body.
                    final C data = callback.convertSuccess(new Response.Builder().request(call.request())
                            .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                            .body(ResponseBody.create(MediaType.parse("application/json"), cached)).build());
                    // A null parse result skips the cache callback without reporting an error.
                    if (data != null) {
                        utils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onCacheSuccess(data, call);
                            }
                        });
                    }
                } catch (Exception e) {
                    // 缓存解析不了就只等网络结果
                }
            }
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final Response reply;
                final C data;
                try {
                    // A non-2xx status becomes an exception so it reaches onError with the
                    // original response; closing it first releases the connection.
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    ResponseBody body = response.body();
                    // string() reads and closes the body, so it is rebuilt from the text;
                    // otherwise convertSuccess and onSuccess would get a consumed body.
                    String text = body.string();
                    reply = response.newBuilder().body(ResponseBody.create(body.contentType(), text)).build();
                    data = callback.convertSuccess(reply);
                    // A null result counts as a failure and goes to onError.
                    if (data == null) {
                        throw new IOException("empty response");
                    }
                    // Only a body that parsed to non-null data is written to the cache.
                    if (useCache) {
                        CacheStore.put(OkHttpUtils.getContext(), cacheKey, text);
                    }
                } catch (Exception e) {
                    // The status or parse error reaches onError together with the raw response.
                    postError(callback, call, response, e);
                    return;
                }
                // onSuccess is posted only after the cache write, so a request started afterwards
                // can already read this body.
                utils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(data, call, reply);
                    }
                });
            }
        });
    }

    /**
     * Shared by network failures, which pass a null response, and by status or parse failures,
     * which pass the response.
     */
    private static void postError(final AbsCallback<?> callback, final Call call, final Response response, final Exception e) {
        OkHttpUtils.getInstance().runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, response, e);
            }
        });
    }
}
