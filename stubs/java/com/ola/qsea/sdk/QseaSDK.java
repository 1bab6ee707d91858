// Stand-in for the Qsea device id SDK, which no registry serves: only the members the SDK calls.
package com.ola.qsea.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * One instance per app key. The device id (qsea36) is a random UUID made once per app and kept in
 * its SharedPreferences ("qsea"); qsea16 is its first 16 hex digits; the token is a name-based
 * UUID of app key and qsea36. Nothing is known before any instance's init(context): getQsea gives
 * null and the token is "". No device data is read, so the strategy switches only chain.
 */
public final class QseaSDK implements IQseaSDK {
    private static final Map<String, QseaSDK> INSTANCES = new HashMap<>();
    private static volatile Context app;
    private final String appKey;
    private final Strategy strategy = new Strategy();
    private boolean logAble;

    private QseaSDK(String appKey) {
        this.appKey = appKey;
    }

    public static synchronized QseaSDK getInstance(String appKey) {
        return INSTANCES.computeIfAbsent(appKey, QseaSDK::new);
    }

    @Override
    public Strategy getStrategy() {
        return strategy;
    }

    @Override
    public IQseaSDK setLogAble(boolean logAble) {
        this.logAble = logAble;
        return this;
    }

    @Override
    public IQseaSDK setChannelID(String channelId) {
        return this;
    }

    @Override
    public void init(Context context) {
        app = context.getApplicationContext();
    }

    @Override
    public void getQsea(IAsyncQseaListener listener) {
        String id = qsea36();
        if (logAble) Log.d("Qsea", appKey + ": " + id);
        listener.onResult(id == null ? null : new Qsea(id.replace("-", "").substring(0, 16), id));
    }

    @Override
    public String getToken() {
        String id = qsea36();
        return id == null ? "" : UUID.nameUUIDFromBytes((appKey + id).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static synchronized String qsea36() {
        if (app == null) return null;
        SharedPreferences prefs = app.getSharedPreferences("qsea", Context.MODE_PRIVATE);
        String id = prefs.getString("qsea36", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("qsea36", id).apply();
        }
        return id;
    }

    public static final class Strategy {
        public Strategy enableIMEI(boolean on) {
            return this;
        }

        public Strategy enableIMSI(boolean on) {
            return this;
        }

        public Strategy enableAndroidId(boolean on) {
            return this;
        }

        public Strategy enableMAC(boolean on) {
            return this;
        }

        public Strategy enableCid(boolean on) {
            return this;
        }

        public Strategy enableProcessInfo(boolean on) {
            return this;
        }

        public Strategy enableAudit(boolean on) {
            return this;
        }
    }
}
