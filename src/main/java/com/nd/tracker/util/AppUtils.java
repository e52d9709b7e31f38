/*
 * Reads the app key and channel id from the manifest's application meta-data, and the version name
 * from PackageManager. The key and version are cached in static fields that stay null until
 * loadAppKey or loadVersionName has run. Missing or blank meta-data values come back as null and
 * are logged as errors. Channel ids pass through a cleanup that turns placeholder and numeric
 * values into null.
 */
package com.nd.tracker.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nd.tracker.log.Logger;

import java.util.regex.Pattern;

public final class AppUtils {
    private static String appKey;
    private static String versionName;

    public static String getAppKey() {
        return appKey;
    }

    public static String getVersionName() {
        return versionName;
    }

    /**
     * The collector base url, as ServerConfig holds it (release or beta).
     */
    public static String getServerUrl(final Context context) {
        return ServerConfig.baseUrl;
    }

    /**
     * Overwrites the cached key on every call, so a failed read resets it to null.
     */
    public static String loadAppKey(final Context context) {
        appKey = readMetaData(context, "CLOUD_ATLAS_APP_KEY");
        return appKey;
    }

    public static String loadChannelId(final Context context) {
        return normalizeChannel(readMetaData(context, "CLOUD_ATLAS_CHANNEL_ID"));
    }

    /**
     * Removes control characters and trims, then maps all-digit, whitespace-only or empty values
     * to null. Next it lowercases, maps "app store" and "unknown" to null (so case is ignored),
     * and keeps at most 200 characters, trimming again in case the cut ends in a space. Example:
     * "Main Shop" with a tab in place of the space becomes "mainshop"; "12 34" becomes null.
     */
    private static String normalizeChannel(String des) {
        if (des == null) {
            return null;
        }
        String ret;
        //替换掉特殊控制字符
        ret = des.replaceAll("\\p{Cc}", "").trim();
        if (isNumeric(ret)) {
            return null;
        }
        ret = ret.toLowerCase();
        if (ret.equals("app store")) {
            return null;
        }
        if (ret.equals("unknown")) {
            return null;
        }
        if (ret.length() > 200) {
            ret = ret.substring(0, 200);
        }
        return ret.trim();
    }

    private static boolean isNumeric(String str) {
        // Matches strings made only of digits and whitespace, including the empty string.
        Pattern pattern = Pattern.compile("[0-9\\s]*");
        return pattern.matcher(str).matches();
    }

    private static String readMetaData(final Context context, final String key) {
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                String value = info.metaData.getString(key);
                if (value != null && !value.trim().isEmpty()) {
                    value = value.trim();
                    return value;
                }
            }
            Logger.error("Could not resolve " + key);
        } catch (final PackageManager.NameNotFoundException exception) {
            Logger.errorWithThrowable("Could not find " + key, exception);
        }
        return null;
    }

    /**
     * Caches the version name as a side effect; when the package lookup fails it returns null and
     * leaves the previous cached value.
     */
    public static String loadVersionName(final Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (final PackageManager.NameNotFoundException exception) {
            Logger.errorWithThrowable("Could not resolve app version", exception);
        }
        return null;
    }
}
