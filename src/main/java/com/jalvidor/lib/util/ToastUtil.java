package com.jalvidor.lib.util;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.jalvidor.lib.thread.ThreadPool;

/**
 * Shows toasts from any thread: calls made off the main thread are posted to it. A new toast
 * replaces the one still on screen, so quick repeats do not queue up.
 */
public class ToastUtil {

    /**
     * Read and written only in showNow, which runs only on the main thread, so it needs no lock.
     */
    private static Toast currentToast;

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * The null check comes first because getString needs the context.
     */
    public static void showToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        if (context == null) {
            return;
        }
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        // The application context keeps a finishing activity from leaking through the toast.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Either way showNow runs on the main thread, which is where toasts must be made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(appContext, msg, duration);
        } else {
            ThreadPool.getUIHandler().post(new Runnable() {
                @Override
                public void run() {
                    showNow(appContext, msg, duration);
                }
            });
        }
    }

    private static void showNow(Context context, String msg, int duration) {
        // Cancelling first hides the previous toast at once instead of letting it run its full
        // time.
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(context, msg, duration);
        currentToast.show();
    }
}
