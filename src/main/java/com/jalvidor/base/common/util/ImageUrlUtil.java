package com.jalvidor.base.common.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;

/**
 * Image addresses from the server made full (see UrlUtil.format). The server sends each size of an
 * image (thumbnail_url, img_url...) as its own address, so the thumbnail and low-resolution forms
 * are the given address made full as well.
 */
public class ImageUrlUtil {

    /**
     * Every address getter here returns UrlUtil.format(url); only the names differ.
     */
    public static String getFullUrl(String url) {
        return UrlUtil.format(url);
    }

    public static String getImageUrl(String url) {
        return UrlUtil.format(url);
    }

    public static String formatUrl(String url) {
        return UrlUtil.format(url);
    }

    public static String toFullUrl(String url) {
        return UrlUtil.format(url);
    }

    public static String getThumbnailUrl(String url) {
        return UrlUtil.format(url);
    }

    public static String getLowResUrl(String url) {
        return UrlUtil.format(url);
    }

    /**
     * For loaders that take a Uri rather than a string.
     */
    public static Uri getUri(String url) {
        return Uri.parse(UrlUtil.format(url));
    }

    /**
     * A controller for the image at url that replaces oldController (so the view's earlier request
     * is released) and plays animated images.
     */
    public static DraweeController buildController(DraweeController oldController, String url) {
        // Animated images start playing as soon as they load, without the view starting them.
        return Fresco.newDraweeControllerBuilder()
                .setUri(getUri(url))
                .setOldController(oldController)
                .setAutoPlayAnimations(true)
                .build();
    }
}
