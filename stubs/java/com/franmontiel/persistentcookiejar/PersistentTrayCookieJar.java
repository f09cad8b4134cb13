/*
 * Stand-in for PersistentTrayCookieJar of the PersistentCookieJar library, which the registries
 * this project reaches don't serve. A CookieJar that keeps unexpired persistent cookies in
 * SharedPreferences, so that they outlive the process, and session cookies in memory.
 */
package com.franmontiel.persistentcookiejar;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentTrayCookieJar implements CookieJar {
    public static final Map<String, Cookie> sessionCookies = new LinkedHashMap<>();
    public final SharedPreferences prefs;

    public PersistentTrayCookieJar(Context context) {
        prefs = context.getSharedPreferences("PersistentTrayCookieJar", Context.MODE_PRIVATE);
    }

    public static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            String key = keyOf(cookie);
            sessionCookies.put(key, cookie);
            if (cookie.persistent()) {
                editor.putString(key, url + "\n" + cookie);
            } else {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        Map<String, Cookie> all = new LinkedHashMap<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\n", 2);
            HttpUrl origin = parts.length == 2 ? HttpUrl.parse(parts[0]) : null;
            Cookie cookie = origin == null ? null : Cookie.parse(origin, parts[1]);
            if (cookie != null) {
                all.put(entry.getKey(), cookie);
            }
        }
        all.putAll(sessionCookies);
        List<Cookie> result = new ArrayList<>();
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Cookie> entry : all.entrySet()) {
            Cookie cookie = entry.getValue();
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                sessionCookies.remove(entry.getKey());
                editor.remove(entry.getKey());
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        editor.apply();
        return result;
    }
}
