/*
 * Holds the process-wide SDK configuration and is the entry point for the native device-ID module.
 * setAppInfo or getAppid fills the static app settings. init hands native initialisation to one
 * background thread. The ID getters return native values, or "" when
 * NativeBridge.nativeModuleLoaded is false. Callbacks registered with addSdidHandler are called
 * through notifySdidHandler, which NativeBridge.notifySdidHandler2 forwards to on the same
 * singleton.
 */
package com.dallevex.security;

import android.text.TextUtils;

import com.dallevex.security.hydeviceid.NativeBridge;
import com.dallevex.security.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceFingerprintSDK {
    public static final String TAG = "DeviceFingerprintSDK";

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares one handler list.
     */
    static DeviceFingerprintSDK sInstance = new DeviceFingerprintSDK();


    /**
     * "" means the app id has not been resolved yet. getAppid treats it as "look it up again".
     */
    static String sAppid = "";
    static boolean sIsOversea = false;
    static boolean sIsOpenApi = false;
    static boolean sHasSetAppInfo = false;
    static boolean isTest = false;


    public static DeviceFingerprintSDK getInstance() {
        return sInstance;
    }

    /**
     * One worker thread with room for at most 10 waiting tasks. DiscardPolicy silently drops any
     * further submission, so with one init running and 10 queued, an 11th queued call is lost.
     * allowCoreThreadTimeOut is not set, so the 60-second keep-alive does not stop the core
     * thread.
     */
    private static final ExecutorService initExecutor = new ThreadPoolExecutor(
            1, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<>(10),
            Executors.defaultThreadFactory(),
            new ThreadPoolExecutor.DiscardPolicy());

    /**
     * A null or empty appid falls back to the manifest meta-data "HY_APPID". sHasSetAppInfo
     * becomes true even if that lookup also comes back empty.
     */
    public static void setAppInfo(String appid, boolean isOverSea, boolean isOpenApi){
        DeviceFingerprintSDK.sIsOversea = isOverSea;
        DeviceFingerprintSDK.sAppid = TextUtils.isEmpty(appid) ? AndroidUtils.getMetaData(AndroidUtils.getContext(), "HY_APPID") : appid;
        DeviceFingerprintSDK.sIsOpenApi = isOpenApi;

        sHasSetAppInfo = true;
    }

    /**
     * Resolution is not cached while meta-data is empty: sAppid stays "", so the next call reads
     * the manifest again.
     */
    public String getAppid(){
        if(!TextUtils.isEmpty(sAppid)){
            return sAppid;
        }

        String appid = AndroidUtils.getMetaData(AndroidUtils.getContext(), "HY_APPID");
        if(!TextUtils.isEmpty(appid)){
            sAppid = appid;
        }
        if(TextUtils.isEmpty(appid)){
            sAppid = "";
        }

        return sAppid;
    }


    /**
     * Does nothing when the native library failed to load, which avoids an UnsatisfiedLinkError.
     * Otherwise it returns at once and NativeBridge.init runs later on initExecutor.
     */
    public void init(){
        if(!NativeBridge.nativeModuleLoaded){
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                NativeBridge.init();
            }
        };
        initExecutor.execute(task);
    }



    /**
     * The native getter is never called without the library. This also applies to getSDID and
     * getHDID.
     */
    public String getCDID(){
        if(NativeBridge.nativeModuleLoaded) {
            return NativeBridge.getCDIDNative();
        }else{
            return "";
        }
    }

    public String getSDID(){
        if(NativeBridge.nativeModuleLoaded) {
            return NativeBridge.getSDIDNative();
        }else{
            return "";
        }
    }

    public String getHDID(){
        if(NativeBridge.nativeModuleLoaded) {
            return NativeBridge.getHDIDNative();
        }else{
            return "";
        }
    }

    /**
     * A plain unsynchronised list. Handlers are called in the order they were added, and a handler
     * added twice is called twice.
     */
    public ArrayList<SdidHandler> sdidHandlers = new ArrayList<>();

    public void addSdidHandler(SdidHandler sdidHandler){
        sdidHandlers.add(sdidHandler);
    }


    /**
     * Only sdid is passed on to handlers; logid is not forwarded.
     */
    public void notifySdidHandler(String sdid, String logid){
        for (SdidHandler handler : getInstance().sdidHandlers) {
            handler.onSdid(sdid);

        }
    }

}
