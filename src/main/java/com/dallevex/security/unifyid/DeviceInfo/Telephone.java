/*
 * Collects identifiers of attached input devices, the Android ID and each display's size,
 * serializing each list to a JSON string with Gson. The methods are independent static lookups
 * with no shared state.
 */
package com.dallevex.security.unifyid.DeviceInfo;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.provider.Settings;
import android.view.Display;
import android.view.InputDevice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Telephone {


    public static String getInputDevices(){
        JsonArray jsonArray = new JsonArray();
        for (int deviceId : InputDevice.getDeviceIds()) {
            InputDevice inputDevice  = InputDevice.getDevice(deviceId);
            // getDevice can return null for an id that went away after getDeviceIds was read, so
            // that id is skipped.
            if(inputDevice == null) continue;
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("name",inputDevice.getName());
            jsonObject.addProperty("id",deviceId);
            // sources is the integer bitmask of input source classes the device reports.
            jsonObject.addProperty("sources",inputDevice.getSources());
            jsonArray.add(jsonObject);
        }
        return jsonArray.toString();
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取屏幕信息
     */
    public static String getDisplay(Context ctx){
        DisplayManager dm =(DisplayManager) ctx.getSystemService(Context.DISPLAY_SERVICE);
        Display[] dsps = dm.getDisplays();
        ArrayList<Map<String,Object>> displaysInfo= new ArrayList<>();
        for (Display display:dsps) {
            Map<String,Object> displayInfo = new HashMap<>();
            displayInfo.put("id",display.getDisplayId());
            displayInfo.put("name",display.getName());
            // Logical width and height come by reflection from the Display's private mDisplayInfo
            // object; if any field is missing or inaccessible the exception is swallowed and the
            // entry keeps only id and name, so entries may differ in their keys.
            try {
                Field mDisplayInfo = display.getClass().getDeclaredField("mDisplayInfo");
                mDisplayInfo.setAccessible(true);
                Object info = mDisplayInfo.get(display);

                Field logicalHeight = info.getClass().getDeclaredField("logicalHeight");
                logicalHeight.setAccessible(true);
                int height = logicalHeight.getInt(info);
                displayInfo.put("height",height);

                Field logicalWidth = info.getClass().getDeclaredField("logicalWidth");
                logicalWidth.setAccessible(true);
                int width = logicalWidth.getInt(info);
                displayInfo.put("width",width);
            } catch (Exception e) {
            }
            displaysInfo.add(displayInfo);
        }
        return new Gson().toJson(displaysInfo);
    }

}
