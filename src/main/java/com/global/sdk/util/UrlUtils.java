package com.global.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.global.sdk.GMSDK;
import com.gm88.gmutils.SDKLog;

import java.util.LinkedHashMap;
import java.util.Map;

public class UrlUtils {

    /**
     * The query of a URL (after '?', up to any '#') as a map; keys and values are kept as they
     * stand in the URL. Empty when the URL has no query.
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        // A null URL or one without '?' gives an empty map.
        int q = url == null ? -1 : url.indexOf('?');
        if (q < 0) {
            return map;
        }
        // Only the first '?' splits; a later '?' stays part of a value.
        String query = url.substring(q + 1);
        int hash = query.indexOf('#');
        if (hash >= 0) {
            query = query.substring(0, hash);
        }
        // No percent-decoding is done: "a&b=1&k=x=y" gives a="", b="1", k="x=y". On a repeated key
        // the last value wins, and the key keeps its first position.
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                map.put(pair, "");
            } else {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return map;
    }

    /** Opens the app's store page: the store app when one handles market://, else the web page. */
    public static void launchAppDetail() {
        Activity activity = GMSDK.getActivity();
        String pkg = activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
        }
        // Reached with an intent that nothing may open, for example with no browser either.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            SDKLog.e("UrlUtils", "no app opens " + intent.getData(), e);
        }
    }
}
