/*
 * Reads display dimensions and returns them as text: usable pixel size cached in two static
 * fields, full physical pixel size as JSON, a large-screen flag and a diagonal in inches.
 * getScreenHeight and getScreenWidth fill the cache through getScreenSize on first use, while the
 * other methods query the display on every call.
 */
package com.dallevex.security.unifyid.DeviceInfo;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.json.JSONObject;

public class Screen {
    /**
     * Zero means not yet read, and getScreenSize fills both fields together.
     */
    private static int cachedScreenWidth;
    private static int cachedScreenHeight;

    private static String getScreenSize(Context mContext){
        String res ="";

        try {
            // The cache is refreshed only while both values are zero; if the read fails, both stay
            // zero and the string reads "W:0; H:0".
            if (cachedScreenWidth == 0 && cachedScreenHeight == 0) {
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                cachedScreenWidth = dm.widthPixels;
                cachedScreenHeight = dm.heightPixels;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        res = "W:" + cachedScreenWidth+"; H:"+ cachedScreenHeight;
        return res;
    }

    public static String getRealScreenSize(Context mContext) {
        String res = "";
        try {
            WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics reports the whole display without subtracting system decorations, so
            // a result such as {"W":1080,"H":2400} can exceed the cached size; any failure returns
            // an empty string.
            wm.getDefaultDisplay().getRealMetrics(dm);
            JSONObject screen = new JSONObject();
            screen.put("W",dm.widthPixels);
            screen.put("H",dm.heightPixels);
            res = screen.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static long getScreenHeight(Context mContext){
        if(cachedScreenHeight == 0)
            getScreenSize(mContext);
        return cachedScreenHeight;
    }
    public static long getScreenWidth(Context mContext){
        if(cachedScreenWidth == 0)
            getScreenSize(mContext);
        return cachedScreenWidth;
    }

    /**
     * 是否pad
     */
    public static String isPad( Context mContxt){
        // 屏幕尺寸
        int screenSize = mContxt.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // SIZE_LARGE and SIZE_XLARGE both give "1"; small, normal and undefined layouts give "0".
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE?"1":"0";
    }

    public static String screenInches( Context mContxt){
        WindowManager windowManager = (WindowManager) mContxt.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        // Pixels divided by dots per inch gives inches per side; for 1080 by 1920 pixels at 400
        // dpi the sides are 2.7 and 4.8, and the diagonal is sqrt(7.29 + 23.04), about 5.51.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        return String.valueOf(screenInches);
    }
}
