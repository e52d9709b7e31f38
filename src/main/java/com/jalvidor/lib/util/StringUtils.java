package com.jalvidor.lib.util;

import java.util.regex.Pattern;

public class StringUtils {

    private static final Pattern URL_PATTERN = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$",
            Pattern.CASE_INSENSITIVE);

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the text is an absolute http, https or ftp address, e.g. "http://host/page".
     */
    public static boolean isUrl(String str) {
        if (isEmpty(str)) {
            return false;
        }
        return URL_PATTERN.matcher(str.trim()).matches();
    }

    /**
     * The path part of a request address, without scheme, host, query, fragment or the slashes at
     * either end: "http://host/api/v1/user/info?id=2" and "/api/v1/user/info/" both give
     * "api/v1/user/info". Used to tag a request in logs and checks.
     */
    public static String getUrlBodyTag(String url) {
        if (isEmpty(url)) {
            return "";
        }
        String body = url;
        int cut = body.indexOf('#');
        if (cut >= 0) {
            body = body.substring(0, cut);
        }
        cut = body.indexOf('?');
        if (cut >= 0) {
            body = body.substring(0, cut);
        }
        int scheme = body.indexOf("://");
        if (scheme >= 0) {
            int slash = body.indexOf('/', scheme + 3);
            body = slash < 0 ? "" : body.substring(slash);
        }
        int start = 0;
        int end = body.length();
        while (start < end && body.charAt(start) == '/') {
            start++;
        }
        while (end > start && body.charAt(end - 1) == '/') {
            end--;
        }
        return body.substring(start, end);
    }
}
