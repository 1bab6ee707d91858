/*
 * Maps integer request codes to the collector classes. The codes arrive through
 * NativeBridge.getDeviceInfoStr and getDeviceInfoLong. The Context is captured only if the native
 * module had loaded when this class initialised; otherwise every string request returns null and
 * every long request returns -1. Each code is served by only one of the two methods, so a code
 * sent to the wrong method falls to its default result.
 */
package com.dallevex.security.unifyid.DeviceInfo;

import android.content.Context;

import com.dallevex.security.hydeviceid.NativeBridge;
import com.dallevex.security.utils.AndroidUtils;
import com.hy.HyDeviceProxy;

public class DeviceInfo {
    /**
     * Assigned once in the static initialiser and never refreshed. If the native module was not
     * loaded at that moment, it stays null.
     */
    private static Context context = null;

    /**
     * The values are grouped by range: 1–5 for the app, 101–108 for identifiers, 200s for storage,
     * 300s for screen, 400s for battery and 1000s for input and display. Callers send these
     * numbers, so changing a value breaks the mapping.
     */
    public static final int GET_TOTAL_MEMORY = 200;
    public static final int GET_INTERNAL_TOTAL_SPACE = 201;
    public static final int GET_AVAILABLE_INTERNAL_TOTAL_SPACE = 202;
    public static final int GET_EXTERNAL_MEMORY_SIZE = 203;
    public static final int GET_AVAILABLE_EXTERNAL_MEMORY_SIZE = 204;



    public static final int GET_BATTERY_VOLTAGE = 401;
    public static final int GET_BATTERY_TEMPERATURE = 402;
    public static final int GET_BATTERY_VOLTAGE_2 = 403;
    public static final int GET_BATTERY_PLUGED_STATU = 404;
    public static final int GET_BATTERY_CURRENT_NOW = 405;
    public static final int GET_CHARGE_POWER = 406;

    public static final int GET_INPUT_DEVICES = 1001;
    public static final int GET_DISPLAY = 1002;

    public static final int GET_SCREEN_REAL_SIZE = 300;
    public static final int GET_SCREEN_WIDTH = 301;
    public static final int GET_SCREEN_HEIGHT = 302;
    public static final int GET_IS_PAD = 303;
    public static final int GET_SCREEN_INCHES = 304;

    public static final int GET_APPID = 1;
    public static final int GET_APP_VERSION_NAME = 2;
    public static final int GET_SDK_VERSION_NAME = 3;
    public static final int GET_TEST_MODE = 4;
    public static final int GET_APP_INSTALL_INFO = 5;

    public static final int GET_MID = 101;
    public static final int GET_ANDROID_ID = 102;

    public static final int GET_QIMEI16 = 107;
    public static final int GET_QIMEI36 = 108;

    public static final int GET_ERRORCODE_JAVA = 10000;



    static {
        if(NativeBridge.nativeModuleLoaded){
            context = AndroidUtils.getContext();
        }
    }
    /**
     * GET_TEST_MODE breaks to null here because the long path serves it. Unknown codes also give
     * null.
     */
    public static String getDeviceInfoStr(int code){
        if(context == null)
            return null;

        switch (code){
            case GET_ANDROID_ID:
                return Telephone.getAndroidId(context);
            case GET_INPUT_DEVICES:
                return Telephone.getInputDevices();
            case GET_DISPLAY:
                return Telephone.getDisplay(context);
            case GET_TEST_MODE:
                break;
            case GET_APP_INSTALL_INFO:
                return AppInfo.getAppInstallInfo(context);
            case GET_APPID:
                return AppInfo.getAppId();
            case GET_APP_VERSION_NAME:
                return AppInfo.getAppVersionName();
            case GET_SDK_VERSION_NAME:
                return AppInfo.getSDKVersionName();
            case GET_BATTERY_PLUGED_STATU:
                return  Battery.getInstance().getPlugedStatu();
            case GET_BATTERY_VOLTAGE_2:
                return  Battery.getInstance().getBatteryVoltage2();
            case GET_BATTERY_CURRENT_NOW:
                return Battery.getInstance().getCurrentNow();
            case GET_CHARGE_POWER:
                return Battery.getInstance().getChargePower();
            case GET_QIMEI16:
                return AppInfo.qimei16;
            // An empty in-memory value falls back to the stored "qimei36" string, and if neither
            // exists the result is "".
            case GET_QIMEI36:{
                if(AppInfo.qimei36.isEmpty() ){
                    return  HyDeviceProxy.sp.getString("qimei36", "");
                }else{
                    return AppInfo.qimei36;
                }
            }
            case GET_SCREEN_REAL_SIZE:
                return Screen.getRealScreenSize(context);
            case GET_IS_PAD:
                return Screen.isPad(context);
            case GET_SCREEN_INCHES:
                return Screen.screenInches(context);
            case GET_ERRORCODE_JAVA:
                return Other.getErrorInfoStr();
            default:
                break;
        }
        return null;
    }

    /**
     * -1 means no Context. -2 means the code is unknown or string-only; for example, GET_APPID (1)
     * returns -2.
     */
    public static long getDeviceInfoLong(int code){
        if (context == null) {
            return -1;
        }
        switch (code){
            case GET_TEST_MODE:
                return  AppInfo.isDevMode();
            case GET_TOTAL_MEMORY:
                return Memory.getTotalMemory(context);
            case GET_INTERNAL_TOTAL_SPACE:
                return Memory.getInternalToatalSpace(context);
            case GET_AVAILABLE_INTERNAL_TOTAL_SPACE:
                return Memory.getAvailableInternalToatalSpace(context);
            case GET_EXTERNAL_MEMORY_SIZE:
                return Memory.getExternalMemorySize(context);
            case GET_AVAILABLE_EXTERNAL_MEMORY_SIZE:
                return Memory.getAvailableExternalMemorySize(context);
            // This voltage comes from the sticky intent captured at registration, whereas
            // GET_BATTERY_VOLTAGE_2 reads the field that the receiver keeps updating.
            case GET_BATTERY_VOLTAGE:
                return Battery.getInstance().getBatteryVoltage();
            case GET_BATTERY_TEMPERATURE:
                return Battery.getInstance().getBatteryTemperature();
            case GET_SCREEN_WIDTH:
                return Screen.getScreenWidth(context);
            case GET_SCREEN_HEIGHT:
                return Screen.getScreenHeight(context);
            default:
                break;
        }
        return -2;
    }
}
