/*
 * Java side of the "hydeviceid" native library. Its static block loads the library and records the
 * result in nativeModuleLoaded. DeviceFingerprintSDK and DeviceInfo check that flag before doing
 * native work. The static Java methods forward to device-info, HTTP, process, file-hash,
 * SDID-notification and logging helpers.
 */
package com.dallevex.security.hydeviceid;

import android.util.Log;

import com.dallevex.security.DeviceFingerprintSDK;
import com.dallevex.security.unifyid.DeviceInfo.DeviceInfo;
import com.dallevex.security.unifyid.DeviceInfo.Other;
import com.dallevex.security.utils.AndroidUtils;
import com.dallevex.security.utils.HttpUtils;

public class NativeBridge {

    /**
     * False until System.loadLibrary succeeds. Reading this field triggers NativeBridge's static
     * initialiser, so the first access from any class attempts the load.
     */
    static public boolean nativeModuleLoaded = false;

    public static String getDeviceInfoStr(int type){
        return DeviceInfo.getDeviceInfoStr(type);
    }

    public static long getDeviceInfoLong(int type){
        return DeviceInfo.getDeviceInfoLong(type);
    }

    public static byte[] netRequest(int method, String url, boolean chaos, boolean oversea, byte[] data, String logid){
        return HttpUtils.netRequest(method, url, chaos, oversea, data, "json");
    }

    public static boolean isMainProcess(int pid){
        return AndroidUtils.isMainProcess(pid);
    }

    public static String getFileMd5(String filePath){
        return Other.getFileMd5(filePath);
    }

    public static void notifySdidHandler2(String sdid, String logid){
        DeviceFingerprintSDK.getInstance().notifySdidHandler(sdid, logid);
    }

    /**
     * The level string selects the log tag and priority. Any level other than "debug", "info" or
     * "error" writes nothing.
     */
    public static void klog (String message, String level, boolean testMode){
        switch (level){
            case "debug":
                Log.d("hydeviceid_debug", message);
                break;
            case "info":
                Log.i("hydeviceid_info", message);
                break;
            case "error":
                Log.e("hydeviceid_error", message);
                break;
            default:
                break;
        }
    }


    /**
     * These methods are bound only after the library loads. Calling them otherwise throws
     * UnsatisfiedLinkError, which is why callers check nativeModuleLoaded first.
     */
    native public static void init();
    native public static String getCDIDNative();
    native public static String getSDIDNative();
    native public static String getHDIDNative();

    static {
        // A missing library raises UnsatisfiedLinkError, which is an Error and not an Exception,
        // so it needs its own catch clause below.
        try{
            System.loadLibrary("hydeviceid");
            nativeModuleLoaded = true;

        }catch (Exception e) {
            nativeModuleLoaded = false;
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e){
            nativeModuleLoaded = false;
        }

    }
}
