package utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings store. Values are saved as strings; LoadPref reads them back as numbers.
 */
public class prefloader {

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public static void SavePref(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    /** Returns 0 when the key was never saved. */
    public static int LoadPref(String key, Context context) {
        String value = LoadPrefString(key, context);
        return value == null ? 0 : Integer.parseInt(value);
    }

    /** Returns null when the key was never saved. */
    public static String LoadPrefString(String key, Context context) {
        return prefs(context).getString(key, null);
    }
}
