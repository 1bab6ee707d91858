// Stand-in for the fusion SDK host's log, which no registry serves: only the members SDKmikeAdapter uses.
package com.welbelix.fusionsdk.util;

import android.util.Log;

public class MkLog {
    public static void d(String msg) { Log.d("FusionSDK", msg); }
    public static void e(String msg) { Log.e("FusionSDK", msg); }
}
