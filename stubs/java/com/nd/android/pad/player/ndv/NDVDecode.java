// Stand-in for the NDV course-file codec (com.nd.android.pad.player.ndv.NDVDecode), which scrambles
// downloaded .mp4/.mp3/.pdf course files in place and restores them for playback. Here files are
// stored plain, so every call leaves the file as it is: playable before and after. Each call
// reports success when the file is there to work on.
package com.nd.android.pad.player.ndv;

import java.io.File;

public final class NDVDecode {

    private NDVDecode() {
    }

    /** Restores a downloaded video at path for playback. */
    public static boolean decode(String path) {
        return path != null && isFile(new File(path));
    }

    /** Protects a video at path again after playback or after unpacking. */
    public static boolean encode(String path) {
        return path != null && isFile(new File(path));
    }

    /** Protects an unpacked audio file. */
    public static boolean encodeMp3(File file) {
        return isFile(file);
    }

    /** Protects an unpacked PDF. */
    public static boolean encodePdf(File file) {
        return isFile(file);
    }

    /** Restores a PDF for reading. */
    public static boolean d(File file) {
        return isFile(file);
    }

    private static boolean isFile(File file) {
        return file != null && file.isFile();
    }
}
