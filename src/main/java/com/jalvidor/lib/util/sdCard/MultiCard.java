package com.jalvidor.lib.util.sdCard;

import android.content.Context;
import android.os.Environment;

import com.jalvidor.lib.common.Configuration;

import java.io.File;

/**
 * Picks where the app keeps its files when the device may have several storage cards: the first
 * mounted one among the app's external files directories, else the app's internal files
 * directory.
 */
public class MultiCard {

    /**
     * Built from the first context passed; later contexts are ignored.
     */
    private static MultiCard instance;

    private final Context context;

    private MultiCard(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized MultiCard getInstance(Context context) {
        if (instance == null) {
            instance = new MultiCard(context);
        }
        return instance;
    }

    /**
     * The app's root directory on the chosen storage, named by Configuration.baseCacheDir, ending
     * in "/"; it is created if missing. Chosen anew on each call, so a card taken out is no longer
     * used.
     */
    public String getRootDir() {
        File base = null;
        File[] dirs = context.getExternalFilesDirs(null);
        if (dirs != null) {
            // The primary storage comes first, and an entry is null for a card that is not
            // available.
            for (File dir : dirs) {
                if (dir != null && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(dir))) {
                    base = dir;
                    break;
                }
            }
        }
        if (base == null) {
            base = context.getFilesDir();
        }
        String name = Configuration.baseCacheDir != null ? Configuration.baseCacheDir : "";
        File root = new File(base, name);
        if (!root.exists()) {
            // mkdirs may fail and the path is still returned, so callers must check it, as
            // getWritePathIgnoreError does.
            root.mkdirs();
        }
        String path = root.getAbsolutePath();
        // The trailing "/" lets callers append a file name directly.
        return path.endsWith("/") ? path : path + "/";
    }
}
