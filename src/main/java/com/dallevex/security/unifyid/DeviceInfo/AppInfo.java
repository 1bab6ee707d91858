/*
 * Gathers app-level facts that DeviceInfo returns for its request codes. These are the app id with
 * several fallbacks, the app and SDK version names, the install and update times as JSON, and the
 * dev-mode flag. getApplist builds a compact list of installed packages with their versions.
 * qimei16 and qimei36 are public statics that start as "" and are read by DeviceInfo.
 */
package com.dallevex.security.unifyid.DeviceInfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.gson.GsonBuilder;
import com.dallevex.security.hydeviceid.BuildConfig;
import com.dallevex.security.utils.AndroidUtils;
import com.hy.HyDeviceProxy;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppInfo {
    static public String qimei16 = "";
    static public String qimei36 = "";
    static public String appId;

    /**
     * Lookup order: the cached appId, then the stored "appid" string in HyDeviceProxy.sp, which is
     * returned but not cached. Next comes a fixed table of package names, then the manifest
     * "HY_APPID", and last the package name itself. Only these last three steps assign appId, so
     * later calls return it at once. The table's second-to-last test uses contains, so any package
     * name containing that string matches.
     */
    public static String getAppId(){
       if(appId != null && !appId.isEmpty()){
           return appId;
       }
       if(!HyDeviceProxy.sp.getString("appid","").isEmpty()){
           return HyDeviceProxy.sp.getString("appid","");
       }
        Context context = AndroidUtils.getContext();
        String packageName = context.getPackageName();
        if (packageName.equals("com.duowan.kiwi")) {
            appId = "5008";
        } else if (packageName.equals("com.duowan.live")){
            appId = "5109";
        } else if (packageName.equals("com.dallevex.nimo")||packageName.contains("com.dallevex.nimogameassist")) {
            appId = "1005";
        } else if (packageName.equals("com.hucheng.lemon")){
            appId = "350001";
        } else if (packageName.equals("com.dallevex.fig")) {
            appId = "5192";
        } else {
            appId = AndroidUtils.getMetaData(context, "HY_APPID");
            if(appId == null || appId.isEmpty()){
                appId = packageName;
            }
        }
        return  appId;
    }

    /**
     * Returns null if the package lookup throws NameNotFoundException.
     */
    public  static String getAppVersionName(){
        String versionName = null;
        Context context = AndroidUtils.getContext();
        PackageManager pm = context.getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getSDKVersionName(){
        return BuildConfig.VERSION_NAME;
    }

    /**
     * Each package adds "name&&version;", or "name&&;" when the version is null or empty. For
     * example, two packages give "a.b&&1.0;c.d&&;". A null list yields "unknown" and an empty list
     * yields "".
     */
    public static String getApplist(Context context){
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        String appList = "";
        if(null == packageInfoList) return "unknown";
        for(int i = 0; i<packageInfoList.size(); i++){
            PackageInfo info = packageInfoList.get(i);
            String packageName = info.packageName;
            String versionName = info.versionName;
            String appName = info.applicationInfo.name;
            appList += packageName + "&&";
            if(versionName != null && 0 != versionName.length()){
                appList += versionName + ";";
            } else {
                appList += ";";
            }
        }
        return appList;
    }



    /**
     * Both times start at -1 and stay there if the lookup fails, which makes the output "unknown".
     * Successful values are formatted in the device's default time zone. The result is a JSON
     * object with keys app_first_install_time and app_update_time.
     */
    public static String getAppInstallInfo(Context context){
        long firstInstallTime = -1;
        long updateTime = -1;
        PackageManager pm = context.getApplicationContext().getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            firstInstallTime = packageInfo.firstInstallTime;
            updateTime = packageInfo.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Map<String,String> deviceInfoMap = new HashMap<String, String>();
        String str_first_install_time = "unknown";
        String str_update_time = "unknown";
        if (firstInstallTime < 0) {
            str_first_install_time = "unknown";
        } else {
            Date date = new Date(firstInstallTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            str_first_install_time = format.format(date);
        }
        if (updateTime < 0) {
            str_update_time = "unknown";
        } else {
            Date date = new Date(updateTime);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            str_update_time = format.format(date);
        }
        deviceInfoMap.put("app_first_install_time", str_first_install_time);
        deviceInfoMap.put("app_update_time", str_update_time);

        return new GsonBuilder().disableHtmlEscaping().create().toJson(deviceInfoMap);
    }

    /**
     * Returned as 1 or 0 so it fits DeviceInfo.getDeviceInfoLong's long result.
     */
    public static long isDevMode(){
        if(HyDeviceProxy.getDevMode()){
            return 1;
        }else{
            return 0;
        }

    }
}
