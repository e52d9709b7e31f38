package com.jalvidor.lib.util;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;

public class FrescoUtil {

    /**
     * Drops the image at url from Fresco's memory and disk caches, so the next load fetches it
     * again (e.g. a fresh captcha at the same address).
     */
    public static void evict(String url) {
        // A null or empty url does nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Fresco must have been initialized before this is called.
        Fresco.getImagePipeline().evictFromCache(Uri.parse(url));
    }

    /**
     * Whether the decoded image for uri is in Fresco's bitmap memory cache.
     */
    public static boolean inMemoryCache(Uri uri) {
        return uri != null && Fresco.getImagePipeline().isInBitmapMemoryCache(uri);
    }
}
