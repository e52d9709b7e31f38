package com.jalvidor.lib.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.jalvidor.lib.util.device.DeviceUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Dark status-bar text on ROMs that had it before Android 6.0 offered it: Meizu's Flyme and
 * Xiaomi's MIUI, each through its own hidden window API, reached by reflection.
 */
public class StatusbarColorUtils {

    /**
     * Type for MIUI (Xiaomi).
     */
    private static final int TYPE_MIUI = 2000;
    /**
     * Type for Flyme (Meizu).
     */
    private static final int TYPE_FLYME = 3000;

    /**
     * Sets the status-bar text of the activity's window dark (dark = true) or light, the ROM's way.
     *
     * @param type TYPE_MIUI or TYPE_FLYME
     * @return whether the ROM accepted the change
     */
    public static boolean fix(int type, Activity activity, boolean dark) {
        if (activity == null) {
            return false;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return false;
        }
        if (type == TYPE_MIUI) {
            return setMiuiStatusBarDarkMode(window, dark);
        } else if (type == TYPE_FLYME) {
            return setFlymeStatusBarDarkIcon(window, dark);
        }
        // Any other type changes nothing.
        return false;
    }

    /**
     * Whether the status-bar text stays white on this device, so a screen with a light title bar
     * behind the status bar has to give the bar a dark background of its own. False where the text
     * can be made dark: Flyme, MIUI, and Android 6.0 and later.
     */
    public static boolean isFixWhiteTextColor() {
        // Flyme and MIUI are tested first, since on those ROMs fix() can darken the text below
        // Android 6.0.
        if (DeviceUtil.isMeizu() || DeviceUtil.isMIUI()) {
            return false;
        }
        // Android 6.0 (M) and later offer dark status-bar text themselves.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * MIUI: Window.setExtraFlags(int value, int mask) with
     * android.view.MiuiWindowManager$LayoutParams.EXTRA_FLAG_STATUS_BAR_DARK_MODE.
     */
    private static boolean setMiuiStatusBarDarkMode(Window window, boolean dark) {
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(null);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The flag is passed as the mask so only that bit changes: the flag sets dark text and
            // 0 clears it.
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Flyme: the int field meizuFlags of WindowManager.LayoutParams, bit
     * MEIZU_FLAG_DARK_STATUS_BAR_ICON (a static field of the same class).
     */
    private static boolean setFlymeStatusBarDarkIcon(Window window, boolean dark) {
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            // The fields may not be public, hence setAccessible.
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            if (dark) {
                value |= bit;
            } else {
                value &= ~bit;
            }
            // Only the dark-icon bit changes; the other meizuFlags bits are kept.
            meizuFlags.setInt(lp, value);
            // Changing lp alone has no effect until it is set back on the window.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
