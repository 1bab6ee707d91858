// Stand-in for the qmsp device id SDK (OAID), which no registry serves: only the members the SDK calls.
package com.tencent.qmsp.sdk.u;

import android.content.Context;
import android.content.SharedPreferences;
import java.util.UUID;

/**
 * There is no vendor id service here: the OAID and the AAID are random UUIDs made once per app and
 * kept in its SharedPreferences ("qmsp"). getOAID answers (false, null, null) until init_o has
 * been called with enable true.
 */
public final class U {
    public interface OaidListener {
        void onResult(boolean isEnable, String aaid, String oaid);
    }

    private static Context app;
    private static boolean enabled;

    public static synchronized void init_o(Context context, boolean enable, boolean debug) {
        app = context.getApplicationContext();
        enabled = enable;
    }

    public static void getOAID(OaidListener listener) {
        Context c;
        synchronized (U.class) {
            c = enabled ? app : null;
        }
        if (c == null) listener.onResult(false, null, null);
        else listener.onResult(true, id(c, "aaid"), id(c, "oaid"));
    }

    public static String getOAIDSync(Context context) {
        return id(context, "oaid");
    }

    private static synchronized String id(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("qmsp", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
