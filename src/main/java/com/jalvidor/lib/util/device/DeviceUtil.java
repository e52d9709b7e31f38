/*
 * Reads the app's version name once, when the class is loaded, and answers device-family checks by
 * looking for lowercase words in the Build manufacturer, brand or display strings. All checks go
 * through contains, which lower-cases the Build field and treats a missing field as no match.
 */
package com.jalvidor.lib.util.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalvidor.lib.base.BaseApplication;

import java.util.Locale;

public class DeviceUtil {

    /**
     * The app's version name from its manifest, read when this class is first used; "" if the
     * application is not up yet.
     */
    public static final String VERSION = readVersionName();

    /**
     * Runs during class initialisation. If DeviceUtil is first touched before BaseApplication has
     * its instance, VERSION is fixed at "" for the rest of the process, because the field is final
     * and never read again.
     */
    private static String readVersionName() {
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Meizu phones (Flyme).
     */
    public static boolean isMeizu() {
        return contains(Build.MANUFACTURER, "meizu") || contains(Build.BRAND, "meizu")
                || contains(Build.DISPLAY, "flyme");
    }

    /**
     * Xiaomi phones, including the Redmi brand (MIUI).
     */
    public static boolean isMIUI() {
        return contains(Build.MANUFACTURER, "xiaomi") || contains(Build.BRAND, "xiaomi")
                || contains(Build.BRAND, "redmi");
    }

    /**
     * Checks only manufacturer and brand for either word; unlike the other two checks, no display
     * string is consulted.
     */
    public static boolean isOppoOrVivo() {
        return contains(Build.MANUFACTURER, "oppo") || contains(Build.BRAND, "oppo")
                || contains(Build.MANUFACTURER, "vivo") || contains(Build.BRAND, "vivo");
    }

    private static boolean contains(String field, String word) {
        return field != null && field.toLowerCase(Locale.US).contains(word);
    }
}
