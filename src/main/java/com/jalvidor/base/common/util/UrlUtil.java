package com.jalvidor.base.common.util;

import android.text.TextUtils;

import com.jalvidor.base.common.AppConfig;

/**
 * Turns the addresses the server hands out into full ones.
 */
public class UrlUtil {

    /**
     * An address with a scheme ("http://", "file://", "res://"...) is kept as it is; a path is put
     * after the server root, e.g. "/upload/a.png" gives AppConfig.HOST_URL + "upload/a.png".
     * null or empty gives "", so the result can go to Uri.parse directly.
     */
    public static String format(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Trimmed after the empty check, so a blank "   " ends up as HOST_URL itself, not "".
        String s = url.trim();
        // A "://" anywhere in the string counts as a scheme.
        if (s.contains("://")) {
            return s;
        }
        if (s.startsWith("//")) {
            // protocol-relative address
            return "http:" + s;
        }
        // No separator is added below. The result is HOST_URL followed directly by the path
        // without leading slashes.
        while (s.startsWith("/")) {
            s = s.substring(1);
        }
        return AppConfig.HOST_URL + s;
    }
}
