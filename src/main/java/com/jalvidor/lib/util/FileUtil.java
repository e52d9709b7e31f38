package com.jalvidor.lib.util;

import java.io.File;

public class FileUtil {

    /**
     * Deletes a file, or a directory with everything in it. Returns true when nothing is left at
     * the path.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            // listFiles returns null on an I/O error; the final delete then fails and returns
            // false.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children go first, because File.delete fails on a non-empty directory. A
                    // child that fails leaves the directory, so false is returned.
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
