package com.jalvidor.base.common.util;

import com.jalvidor.lib.base.BaseApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * Push service calls with the application as context. The alias binds the device to the signed-in
 * account; tags group devices. Results of alias and tag calls come back to the callback, if any.
 */
public class JPushHelper {

    /**
     * Starts the push service for this device (before sign-in, so notices can reach it).
     */
    public static void register() {
        // The application is used as the context so the push service never holds a screen.
        JPushInterface.init(BaseApplication.getInstance());
    }

    /**
     * Makes sure the push service runs before an alias is set: starts it and resumes it if it was
     * stopped.
     */
    public static void init() {
        JPushInterface.init(BaseApplication.getInstance());
        // Calling init again does not undo stopPush, so a stopped service is resumed here.
        if (JPushInterface.isPushStopped(BaseApplication.getInstance())) {
            JPushInterface.resumePush(BaseApplication.getInstance());
        }
    }

    public static void setAlias(String alias, TagAliasCallback callback) {
        // The result comes back later through callback, not when this returns.
        JPushInterface.setAlias(BaseApplication.getInstance(), alias, callback);
    }

    /**
     * An empty alias unbinds the device from any account.
     */
    public static void clearAlias() {
        clearAlias(null);
    }

    public static void clearAlias(TagAliasCallback callback) {
        JPushInterface.setAlias(BaseApplication.getInstance(), "", callback);
    }

    /**
     * Replaces the device's tags with the given ones; blank entries are dropped and the rest
     * trimmed.
     */
    public static void setTags(String[] tags, TagAliasCallback callback) {
        // The set drops duplicates after trimming, so " a" and "a" become one tag.
        Set<String> set = new HashSet<>();
        // tags itself must not be null; only its entries may be.
        for (String tag : tags) {
            if (tag != null && tag.trim().length() > 0) {
                set.add(tag.trim());
            }
        }
        // An array with only blank entries gives an empty set, which removes every tag, the same
        // as clearTags.
        JPushInterface.setTags(BaseApplication.getInstance(), set, callback);
    }

    public static void clearTags() {
        clearTags(null);
    }

    /**
     * An empty tag set removes every tag.
     */
    public static void clearTags(TagAliasCallback callback) {
        JPushInterface.setTags(BaseApplication.getInstance(), Collections.<String>emptySet(), callback);
    }

    public static void stopPush() {
        // The service stays stopped until resumePush or init is called.
        JPushInterface.stopPush(BaseApplication.getInstance());
    }

    public static void resumePush() {
        JPushInterface.resumePush(BaseApplication.getInstance());
    }

    public static boolean isPushStopped() {
        return JPushInterface.isPushStopped(BaseApplication.getInstance());
    }
}
