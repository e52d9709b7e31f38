/*
 * Keeps a persistent device id and a snapshot of device properties in the private preferences file
 * "cloud_atlas_const". loadDeviceInfo must run before the getters are useful. It settles the id
 * first, then compares the stored snapshot with freshly collected values and sets changed when
 * they differ or none was stored. saveDeviceInfo writes the snapshot back and clears changed, so a
 * change stays reported until it is saved.
 */
package com.nd.tracker.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.nd.tracker.log.Logger;
import com.nd.telemetry.DeviceInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    private static String deviceId;
    private static boolean changed;
    private static DeviceInfo deviceInfo = new DeviceInfo();

    public static String getDeviceId() {
        return deviceId;
    }

    public static boolean isChanged() {
        return changed;
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Moves a device_id found in "cloud_atlas" into "cloud_atlas_const", overwriting any id
     * already there, and returns true. After the move, SharedPrefsStore.clearAll, which wipes
     * "cloud_atlas", no longer removes it.
     */
    private static boolean migrateDeviceId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cloud_atlas", Context.MODE_PRIVATE);
        deviceId = sharedPreferences.getString("device_id", null);
        if (deviceId != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove("device_id");
            editor.commit();

            sharedPreferences = context.getSharedPreferences("cloud_atlas_const", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("device_id", deviceId).commit();
            return true;
        }
        return false;
    }

    public static void loadDeviceInfo(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("cloud_atlas_const", Context.MODE_PRIVATE);
        if (!migrateDeviceId(context)) {
            deviceId = sharedPreferences.getString("device_id", null);
            // Generated only when neither file holds an id; later loads read the stored one back.
            if (deviceId == null) {
                deviceId = generateDeviceId(context);
                sharedPreferences.edit().putString("device_id", deviceId).commit();
            }
        }

        // Collecting also reads the channel id through AppUtils, so the fresh snapshot reflects
        // the current manifest.
        DeviceInfo newDeviceInfo = collectDeviceInfo(context);
        String data = sharedPreferences.getString("device_info", null);
        if (data != null) {
            try {
                // The stored snapshot is read into the existing object; when no change is found,
                // the stored values stay in use instead of the fresh ones.
                deviceInfo.readFrom(new JSONObject(data));

                // A channel id appearing where the stored snapshot had none also counts as a
                // change, whatever equals decides.
                if (!deviceInfo.equals(newDeviceInfo)
                        || ((deviceInfo.getChannelId() == null) && (newDeviceInfo.getChannelId() != null))) {
                    changed = true;
                    deviceInfo = newDeviceInfo;
                }
            } catch (JSONException e) {
                // Unreadable stored JSON is replaced by the fresh snapshot and treated as a
                // change.
                Logger.errorWithThrowable("Find invalid deviceInfo data", e);
                deviceInfo = newDeviceInfo;
                changed = true;
            }
        } else {
            deviceInfo = newDeviceInfo;
            changed = true;
        }
    }

    public static void saveDeviceInfo(Context context) {
        if (deviceInfo != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("cloud_atlas_const", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("device_info", deviceInfo.toJson().toString());
            editor.commit();
        }
        // Cleared even when nothing was written.
        changed = false;
    }

    /**
     * Builds 32 uppercase hex digits, a dash, then a random UUID. The hex is the MD5 of the
     * hardware fingerprint, ANDROID_ID and Build.SERIAL; a null among them is concatenated as the
     * text "null". Because of the UUID, two generations on one device give different ids.
     */
    private static String generateDeviceId(Context context) {
        String m_szDevIDShort = buildHardwareFingerprint();

        String m_szAndroidID = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String m_szBTMac = Build.SERIAL;

        String random = UUID.randomUUID().toString();

        String ret = md5(m_szDevIDShort + m_szAndroidID + m_szBTMac);

        ret = ret + "-" + random;

        return ret;
    }

    /**
     * Hex-encodes the 16-byte digest two digits per byte, padding values up to 0xF with a leading
     * zero (0x0A gives "0A"), for 32 uppercase characters; returns the input unchanged if MD5 is
     * unavailable.
     */
    private static String md5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");

            md.update(md5.getBytes(), 0, md5.length());

            byte[] array = md.digest();

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length; ++i) {
                int b = array[i] & 0xFF;
                if (b <= 0xF) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            return sb.toString().toUpperCase();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
        return md5;
    }

    private static String buildHardwareFingerprint() {
        // "35" followed by one digit for each of 13 fields, so always 15 characters.
        StringBuilder sb = new StringBuilder("35");

        appendField(sb, Build.BOARD);
        appendField(sb, Build.BRAND);
        appendField(sb, Build.CPU_ABI);
        appendField(sb, Build.DEVICE);
        appendField(sb, Build.DISPLAY);
        appendField(sb, Build.HOST);
        appendField(sb, Build.ID);
        appendField(sb, Build.MANUFACTURER);
        appendField(sb, Build.MODEL);
        appendField(sb, Build.PRODUCT);
        appendField(sb, Build.TAGS);
        appendField(sb, Build.TYPE);
        appendField(sb, Build.USER);

        return sb.toString();
    }

    /**
     * Each field adds its length modulo 10: a 12-character value adds "2", and a null adds "0".
     */
    private static void appendField(StringBuilder sb, String field) {
        if (field != null) {
            sb.append(field.length() % 10);
        } else {
            sb.append("0");
        }
    }

    @SuppressLint("NewApi")
    private static DeviceInfo collectDeviceInfo(Context context) {
        DeviceInfo result = new DeviceInfo();
        result.setModel(Build.MODEL);
        int width, height;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Display.getSize exists only from API 13, so older devices use the width and height
        // getters.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            width = wm.getDefaultDisplay().getWidth();
            height = wm.getDefaultDisplay().getHeight();
        } else {
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            width = size.x;
            height = size.y;
        }
        result.setScreenHeight(height);
        result.setScreenWidth(width);

        result.setSystemVersion(Build.VERSION.RELEASE);

        // Time of collection; PayloadBuilder sends it as the device record's create_time.
        result.setValidSince(System.currentTimeMillis());

        String brand = Build.BRAND;
        result.setBrand(brand);

        String manufacturer = Build.MANUFACTURER;
        result.setManufacturer(manufacturer);

        String channelId = AppUtils.loadChannelId(context);
        result.setChannelId(channelId);
        return result;
    }
}
