/*
 * Writes debug and error lines to Android's log, all under the single tag KuSDK.
 */
package com.jz.overseasdk.util;

import android.util.Log;

public class KuLog {
    private static final String TAG = "KuSDK";

    public static void d(String msg) { Log.d(TAG, msg); }
    public static void e(String msg) { Log.e(TAG, msg); }
    public static void e(String msg, Throwable e) { Log.e(TAG, msg, e); }
}
