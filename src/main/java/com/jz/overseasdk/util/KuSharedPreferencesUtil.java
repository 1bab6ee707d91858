/*
 * Stores string values in the private preferences file ku_sdk and reads them back with a default.
 * It can also remove every key that starts with a prefix. Writes use apply, so in-memory values
 * change at once while the disk write happens later.
 */
package com.jz.overseasdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's stored values (one preferences file). */
public class KuSharedPreferencesUtil {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("ku_sdk", Context.MODE_PRIVATE);
    }

    public static void setParam(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getParam(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void removeStartingWith(Context context, String prefix) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // The keys come from getAll before the removals are applied, so the loop does not see its
        // own edits.
        for (String key : prefs(context).getAll().keySet()) {
            if (key.startsWith(prefix)) editor.remove(key);
        }
        editor.apply();
    }
}
