package com.jalvidor.lib.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Screen and device facts read from the application context given to init (BaseApplication does
 * this on start). Sizes are in pixels unless the name says otherwise.
 */
public class EnvironmentUtils {

    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept, so an Activity passed in is not held by this static
        // field.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The application's resources; the system's before init.
     */
    public static Resources getResources() {
        // Before init, density and screen size still come from the system, but the app's own
        // resources are not reachable.
        return appContext != null ? appContext.getResources() : Resources.getSystem();
    }

    private static DisplayMetrics metrics() {
        return getResources().getDisplayMetrics();
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel.
     */
    public static int dip2px(float dp) {
        // Adding 0.5 rounds positive values only, e.g. 10dp at density 1.5 gives 15 and 0.7dp
        // gives 1. Negative values round toward zero.
        return (int) (dp * metrics().density + 0.5f);
    }

    /**
     * Converts pixels to dp, rounded to the nearest dp.
     */
    public static int px2dip(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * The shorter side of the screen, whatever the orientation.
     */
    public static int getScreenMin() {
        DisplayMetrics dm = metrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The system status bar's height, 0 if the system does not say.
     */
    public static int getStatusBarHeight() {
        Resources res = getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when there is no such resource.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Whether the screen is in portrait orientation.
     */
    public static boolean isVertical() {
        Configuration config = getResources().getConfiguration();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }
        // When the orientation is undefined or square, the sides are compared, and a square screen
        // counts as portrait.
        return getScreenHeight() >= getScreenWidth();
    }

    /**
     * The display language and region, e.g. "zh_CN" or "en_US".
     */
    public static String getDisplayLocale() {
        Locale locale = getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale.toString();
    }

    /**
     * The device's Android id (Settings.Secure.ANDROID_ID), "" before init or when the system has
     * none.
     */
    public static String getDeviceId() {
        if (appContext == null) {
            return "";
        }
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }
}
