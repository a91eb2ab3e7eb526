/*
 * Wraps the app's default SharedPreferences with put and get overloads chosen by the value's Java
 * type. Writes use apply, so they reach memory at once and disk later, with no error reported.
 * Reading a key that was stored with a different type throws ClassCastException, so each key must
 * always be written and read with the same type.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Typed put/get over the default SharedPreferences, the same file the settings screen writes and
 * the floating view listens to.
 */
public class PrefsStore {

    private final SharedPreferences prefs;

    private PrefsStore(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * A light wrapper over the context's default preferences, which the framework itself keeps
     * once per process.
     */
    public static PrefsStore getInstance(Context context) {
        // Returns a new wrapper on every call. All wrappers share the same preferences, so a value
        // put through one is read back at once through another.
        return new PrefsStore(context);
    }

    public void put(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * An int argument selects put(String, int) and stores an int, which getLong cannot read. Cast
     * to long at the call site when the key holds a long.
     */
    public void put(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void put(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    public String get(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public int get(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public float get(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    /**
     * Reads a value written with put(String, long). An int literal default still works here
     * because it widens to long.
     */
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }
}
