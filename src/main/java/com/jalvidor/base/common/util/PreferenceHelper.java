package com.jalvidor.base.common.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalvidor.lib.base.BaseApplication;

/**
 * 应用设置的读写（单例，基于 SharedPreferences）。
 * <p>
 * Writes are chained: each put/remove goes into one pending editor and returns this helper, and
 * commit() or apply() saves everything pending, e.g. {@code put("a", 1).remove("b").commit()}.
 * A put that is never followed by commit() or apply() is saved with the next one.
 * <p>
 * There is one store for the app: the user, global, common and flag variants read and write the
 * same keys, so a value stored through one of them is seen through all of them.
 */
public class PreferenceHelper {

    /**
     * Created on first use in getInstance, under the class lock.
     */
    private static PreferenceHelper instance;

    private final SharedPreferences preferences;
    /**
     * The one pending editor shared by all writes until commit() or apply(). It is null when
     * nothing is pending.
     */
    private SharedPreferences.Editor editor;

    private PreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Uses the application from BaseApplication.getInstance(), so it must not be called before the
     * application's onCreate.
     */
    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            instance = new PreferenceHelper(
                    PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance()));
        }
        return instance;
    }

    // ---------------------------------- read ----------------------------------

    /**
     * Returns "" when the key is not stored, so the value can go straight into a header or a
     * string concatenation.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Same store and keys as getString; the common variant adds no prefix.
     */
    public String getCommonString(String key) {
        return getString(key);
    }

    /**
     * false when the key is not stored.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public boolean getBooleanWithDefault(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    /**
     * Same store and keys as getBoolean; the user and global variants add no prefix.
     */
    public boolean getUserBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    public boolean getGlobalBoolean(String key, boolean defValue) {
        return getBoolean(key, defValue);
    }

    /**
     * A flag is a boolean setting that is off until set.
     */
    public boolean getFlag(String key) {
        return getBoolean(key, false);
    }

    public boolean isFlagSet(String key) {
        return getFlag(key);
    }

    /**
     * Returns defValue when the key is not stored.
     */
    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    /**
     * 0 when the key is not stored.
     */
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    // ---------------------------------- write ---------------------------------

    private SharedPreferences.Editor edit() {
        // Only the synchronized write methods call this, so two threads never create separate
        // pending editors.
        if (editor == null) {
            editor = preferences.edit();
        }
        return editor;
    }

    /**
     * Stores the value under the type it has: String, Boolean, Integer, Long or Float; any other
     * object is stored as its string form. A null value removes the key.
     */
    public synchronized PreferenceHelper put(String key, Object value) {
        // null removes the key rather than storing a value.
        if (value == null) {
            edit().remove(key);
        } else if (value instanceof String) {
            edit().putString(key, (String) value);
        } else if (value instanceof Boolean) {
            edit().putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            edit().putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            edit().putLong(key, (Long) value);
        } else if (value instanceof Float) {
            edit().putFloat(key, (Float) value);
        } else {
            // A value of another type can be read back only with getString, e.g. a Double 1.5 is
            // stored as "1.5".
            edit().putString(key, value.toString());
        }
        return this;
    }

    public synchronized PreferenceHelper putString(String key, String value) {
        edit().putString(key, value);
        return this;
    }

    public synchronized PreferenceHelper putBoolean(String key, boolean value) {
        edit().putBoolean(key, value);
        return this;
    }

    public PreferenceHelper putUserBoolean(String key, boolean value) {
        return putBoolean(key, value);
    }

    /**
     * A flag is a plain boolean under its key, readable with getBoolean as well.
     */
    public PreferenceHelper setFlag(String key, boolean value) {
        return putBoolean(key, value);
    }

    public synchronized PreferenceHelper putInt(String key, int value) {
        edit().putInt(key, value);
        return this;
    }

    public synchronized PreferenceHelper putLong(String key, long value) {
        edit().putLong(key, value);
        return this;
    }

    public synchronized PreferenceHelper remove(String key) {
        edit().remove(key);
        return this;
    }

    /**
     * Saves the pending writes at once; true when they reached the disk. With nothing pending it
     * returns true.
     */
    public synchronized boolean commit() {
        if (editor == null) {
            return true;
        }
        SharedPreferences.Editor pending = editor;
        // Dropped before saving, so the next put starts a fresh editor.
        editor = null;
        // A false result is not retried, because the editor has already been dropped.
        return pending.commit();
    }

    /**
     * Saves the pending writes in memory now and on disk in the background.
     */
    public synchronized void apply() {
        if (editor == null) {
            return;
        }
        SharedPreferences.Editor pending = editor;
        // As in commit(), later writes go into a new editor.
        editor = null;
        pending.apply();
    }
}
