package com.jalvidor.lib.util.sdCard;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.jalvidor.base.R;
import com.jalvidor.lib.util.ToastUtil;

import java.io.File;

public class StorageUtil {

    private static final long MB = 1024L * 1024L;

    /**
     * Whether external storage is mounted and writable.
     */
    public static boolean isSDcardExist(Context context) {
        // Only the primary external storage is checked, not the card MultiCard picks. The context
        // is unused.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Checks the free space where the app writes its files (MultiCard's root directory). Note the
     * sense: it returns true when there is NOT room, that is when fewer than reserveMB megabytes
     * would be left after writing needBytes.
     *
     * @param reserveMB megabytes that must stay free
     * @param needBytes size of what is about to be written
     * @param showTip   whether to toast "no space" when there is not room
     * @return true when there is not enough space
     */
    public static boolean isSDCardSapceForWriteWithTip(Context context, int reserveMB, long needBytes, boolean showTip) {
        boolean lacking;
        try {
            StatFs stat = new StatFs(MultiCard.getInstance(context).getRootDir());
            // MB is a long, so reserveMB * MB cannot overflow int. For example, with 100 MB free,
            // needBytes of 97 MB and a 5 MB reserve, only 3 MB would remain, so the result is
            // true.
            lacking = stat.getAvailableBytes() - needBytes < reserveMB * MB;
        } catch (IllegalArgumentException e) {
            // StatFs refuses a path it cannot read: nothing can be written there.
            lacking = true;
        }
        if (lacking && showTip) {
            ToastUtil.showToast(context, R.string.sdcard_no_space);
        }
        return lacking;
    }

    /**
     * The path for a new file of the given name in the app's root directory (see MultiCard), or ""
     * when that directory cannot be written, instead of an error.
     */
    public static String getWritePathIgnoreError(Context context, String fileName) {
        String root = MultiCard.getInstance(context).getRootDir();
        File dir = new File(root);
        // getRootDir returns its path even when creating the directory failed, so the directory is
        // checked here.
        if (!dir.isDirectory() || !dir.canWrite()) {
            return "";
        }
        return root + fileName;
    }
}
