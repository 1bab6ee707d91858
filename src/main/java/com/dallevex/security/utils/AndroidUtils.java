/*
 * Provides an application Context without one being passed in, reads manifest meta-data, and
 * decides whether the calling process is the app's main process. isMainProcess chains getContext,
 * getMainProcessName, isPidOfProcessName and getCurrentProcessNameByApplication, comparing the
 * manifest's process name with the running one.
 */
package com.dallevex.security.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Method;

public class AndroidUtils {
    /**
     * Cached after the first non-null lookup; a failed lookup leaves it null, so the next call
     * tries again.
     */
    private static Context mContext = null;
    public static Context getContext(){

        if(mContext != null){
            return mContext;
        }
        try {
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentApplication = clazz.getMethod("currentApplication");
            // currentApplication is static, so the argument passed to invoke is ignored; a null
            // result falls through to AppGlobals.
            mContext = (Context)currentApplication.invoke(clazz);
            if (mContext != null){
                return mContext;
            }
            clazz = Class.forName("android.app.AppGlobals");
            currentApplication = clazz.getMethod("getInitialApplication");
            mContext = (Context)currentApplication.invoke(clazz);
        } catch (Exception e) {
            mContext = null;
        }
        return mContext;
    }
    public static String getMetaData(Context mContext,String metaKey){
        String meta = "";
        try {
            PackageManager pm = mContext.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null) return meta;
            // An integer value makes getString return null, so getInt is tried next with -1 as the
            // absent marker; a stored 42 becomes "42", while a missing key, or an int of -1,
            // leaves null.
            meta = info.metaData.getString(metaKey);
            if(meta == null){
                int iMeta = info.metaData.getInt(metaKey,-1);
                if(iMeta != -1) meta = String.valueOf(iMeta);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package gives null, while a missing meta-data bundle gives the empty
            // string.
            return null;
        }catch (Exception e){
            e.printStackTrace();
        }
        return meta;
    }

    public static boolean isMainProcess(int pid) {
        Context cxt = getContext();
        boolean isMain = false;
        try {
            isMain = isPidOfProcessName(cxt, pid, getMainProcessName(cxt));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isMain;
    }
    public static String getMainProcessName(Context cxt)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = cxt.getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(cxt.getPackageName(), 0);
        return appInfo.processName;
    }

    public static boolean isPidOfProcessName(Context ctx, int pid, String tagProcessName) {
        if (tagProcessName == null) {
            return false;
        }
        // pid is only logged; the decision rests on the process name alone.
        String processName = getCurrentProcessNameByApplication(tagProcessName);
        boolean isMain = tagProcessName.equals(processName);
        Log.i("hyudb", "isMain:"+isMain + " pid:"+pid);
        Log.i("hyudb", "processName:"+processName);
        return isMain;
    }

    public static String getCurrentProcessNameByApplication(String processName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Class<?> clazz = Class.forName("android.app.Application");
                Method getProcess = clazz.getDeclaredMethod("getProcessName");
                return (String) getProcess.invoke(null);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        // Below API 28, or when the reflective call fails, the passed name is returned, so
        // isPidOfProcessName then reports a match.
        return processName;
    }
}
