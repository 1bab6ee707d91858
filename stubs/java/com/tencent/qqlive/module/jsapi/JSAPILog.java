// Stand-in for the qqlive jsapi WebView library, which no registry serves: only the members the SDK calls.
package com.tencent.qqlive.module.jsapi;

import android.util.Log;

public final class JSAPILog {
    public static void e(String tag, Throwable error) {
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
