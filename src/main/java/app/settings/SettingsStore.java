/*
 * Reads and writes int, string and boolean values in the default shared preferences of the given
 * context. Every method first calls open, which replaces the static preferences and editor. Reads
 * then go through the returned preferences, and writes go through the new editor with apply, which
 * saves asynchronously.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * The app's settings in the default shared preferences. Each call sets preferences and editor for
 * the given context, so callers may also use those two fields directly.
 */
public class SettingsStore {
    public static SharedPreferences preferences;
    public static SharedPreferences.Editor editor;

    /**
     * A fresh editor is made on each call, so a put never carries changes staged earlier on
     * another editor.
     */
    private static SharedPreferences open(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        editor = preferences.edit();
        return preferences;
    }

    public static int getInt(Context context, String key, int defValue) {
        return open(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        open(context);
        // The put must follow open: editor is static and is only replaced there, so it belongs to
        // the context passed in this call.
        editor.putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return open(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        open(context);
        editor.putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return open(context).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        open(context);
        editor.putBoolean(key, value).apply();
    }
}
