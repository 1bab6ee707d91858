/*
 * Stores and reads string values in one private preferences file shared by all callers.
 */
package com.renrinex.android.asdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class SharedPrefsUtils {

    private static final String FILE_NAME = "app_asdk_sp";

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the file is saved,
        // unlike apply.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A missing key reads back as an empty string, never null, so callers cannot tell an
        // absent key from a stored empty value.
        return sharedPreferences.getString(key, "");
    }

}
