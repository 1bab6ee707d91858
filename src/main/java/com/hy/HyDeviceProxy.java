/*
 * Hands the app id and qimei to the device fingerprint library, starts it, and reads back its ids.
 * setQImei and setAppInfoId have to come before init, since init writes their non-empty values
 * into the "hydeviceid" preferences and passes the app id to the library. A single handler,
 * registered when the singleton is built, forwards each SDID the library reports to every watcher
 * added so far. A watcher added later is told the current SDID at once.
 */
package com.hy;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.dallevex.security.DeviceFingerprintSDK;
import com.dallevex.security.unifyid.DeviceInfo.AppInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Front of the device fingerprint library: takes the app id and qimei, starts DeviceFingerprintSDK
 * and gives its ids (CDID as the device id, SDID as the safe device id). Watchers hear each SDID
 * the native library obtains, which comes after init has returned.
 */
public class HyDeviceProxy {
    /** Set by init. Holds "appid" and "qimei36", which AppInfo and DeviceInfo read back. */
    public static SharedPreferences sp;
    /**
     * Built eagerly, so the library's SDID handler is registered once, before any init.
     */
    private static final HyDeviceProxy sInstance = new HyDeviceProxy();
    private static boolean sDevMode = false;
    /**
     * A copy-on-write list, so the handler iterates over a snapshot and a watcher can be added
     * while an SDID is being delivered.
     */
    private final CopyOnWriteArrayList<HyDeviceWatcher> watchers = new CopyOnWriteArrayList<>();
    /**
     * Stays "" until setAppInfoId is called, and an empty id is not written to the preferences.
     */
    private String appId = "";

    private HyDeviceProxy() {
        DeviceFingerprintSDK.getInstance().addSdidHandler(sdid -> {
            for (HyDeviceWatcher watcher : watchers) watcher.notifySafeDeviceId(sdid);
        });
    }

    public static HyDeviceProxy instance() {
        return sInstance;
    }

    /** True when the app is debuggable; known after init. */
    public static boolean getDevMode() {
        return sDevMode;
    }

    public void setQImei(String qimei16, String qimei36) {
        AppInfo.qimei16 = qimei16;
        AppInfo.qimei36 = qimei36;
    }

    public void setAppInfoId(String appId) {
        this.appId = appId;
    }

    /** Stores the non-empty ids set above, then starts the library, which works on its own thread. */
    public void init(Context context) {
        // Each init call replaces sp.
        sp = context.getSharedPreferences("hydeviceid", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (!TextUtils.isEmpty(appId)) editor.putString("appid", appId);
        if (!TextUtils.isEmpty(AppInfo.qimei36)) editor.putString("qimei36", AppInfo.qimei36);
        // apply writes the values to disk in the background; reads through sp see them right away.
        editor.apply();
        // Set in init, so getDevMode gives false before init.
        sDevMode = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        DeviceFingerprintSDK.setAppInfo(appId, false, false);
        DeviceFingerprintSDK.getInstance().init();
    }

    public String getDeviceid() {
        return DeviceFingerprintSDK.getInstance().getCDID();
    }

    public String getSafeDeviceid() {
        return DeviceFingerprintSDK.getInstance().getSDID();
    }

    /** A watcher added after the SDID came is told it at once. */
    public void addWatcher(HyDeviceWatcher watcher) {
        // The watcher is added before the SDID is read, so an SDID that arrives between these
        // lines still reaches it.
        watchers.add(watcher);
        String sdid = getSafeDeviceid();
        // An empty or null SDID means none has come yet, and the watcher will hear it from the
        // handler later.
        if (!TextUtils.isEmpty(sdid)) watcher.notifySafeDeviceId(sdid);
    }
}
