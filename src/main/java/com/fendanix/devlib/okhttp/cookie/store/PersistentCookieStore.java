/*
 * A cookie jar for OkHttp that keeps an in-memory map mirrored into SharedPreferences. Each entry
 * is keyed by name, domain, path and a host-only marker, so a cookie with the same key replaces
 * the old one. The stored value is the domain, a space, then the cookie's header text; the
 * constructor rebuilds the map from it. Both saving and loading drop cookies that have expired.
 */
package com.fendanix.devlib.okhttp.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendanix.devlib.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 持久化的 Cookie：保存在 SharedPreferences 中（需先调用 OkHttpUtils.init），应用重启后仍在。
 */
public class PersistentCookieStore implements CookieJar {

    private static final String PREFS_NAME = "okhttp_cookie_prefs";

    private final SharedPreferences prefs;
    /**
     * LinkedHashMap keeps insertion order, so matching cookies come back in the order first
     * stored.
     */
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public PersistentCookieStore() {
        prefs = OkHttpUtils.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String value = String.valueOf(entry.getValue());
            int split = value.indexOf(' ');
            // The text before the first space becomes the host of an http URL used only to parse
            // the cookie after it; a value with no space or a leading space is skipped.
            HttpUrl url = split > 0 ? HttpUrl.parse("http://" + value.substring(0, split) + "/") : null;
            Cookie cookie = url == null ? null : Cookie.parse(url, value.substring(split + 1));
            if (cookie != null) {
                cookies.put(entry.getKey(), cookie);
            }
        }
    }

    private static String key(Cookie cookie) {
        // Example: name sid, domain d, path / and host-only gives the key sid@d/|host.
        return cookie.name() + "@" + cookie.domain() + cookie.path() + (cookie.hostOnly() ? "|host" : "");
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : list) {
            String key = key(cookie);
            // A cookie that arrives already expired, as servers send to delete one, removes any
            // stored cookie with the same key.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                cookies.remove(key);
                editor.remove(key);
            } else {
                cookies.put(key, cookie);
                editor.putString(key, cookie.domain() + " " + cookie.toString());
            }
        }
        // apply writes to disk in the background; the in-memory map is already up to date.
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        // An explicit iterator lets expired entries be removed during the scan.
        for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Cookie> entry = it.next();
            if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
                it.remove();
                editor.remove(entry.getKey());
            } else if (entry.getValue().matches(url)) {
                result.add(entry.getValue());
            }
        }
        editor.apply();
        return result;
    }
}
