/*
 * Keeps the last error code reported for each named function in one static JSON object, which
 * getErrorInfoStr serialises for DeviceInfo's GET_ERRORCODE_JAVA request. The predefined
 * HyDeviceResult constants pair an index, a numeric code from the int constants and a description.
 * handleResult takes one of them.
 */
package com.dallevex.security.hydeviceid;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public final class HyDeviceResultHandler {
    public static final int _PROGRAM_ABNORAL_ERR_UNKNOWN = 10000;
    public static final int _PROGRAM_ABNORAL_ERR_PERMISSION = 10100;
    public static final int _PROGRAM_ABNORAL_ERR_FILE = 10200;
    public static final int _PROGRAM_ABNORAL_ERR_SDK_LOW = 10301;
    public static final int _PROGRAM_ABNORAL_ERR_JAVA_EXECPTION = 10302;
    public static final int _PROGRAM_ABNORAL_ERR_SDK_HIGHT = 10302;


    /**
     * The field is public and not final, so instance() recreates the object if the field has been
     * set to null.
     */
    public static HyDeviceResultHandler sInstance = new HyDeviceResultHandler();

    public static HyDeviceResultHandler instance() {
        if (sInstance == null) {
            sInstance = new HyDeviceResultHandler();
        }
        return sInstance;
    }


    /**
     * Static and shared by every instance. Nothing here locks it while handleResult writes and
     * getErrorInfoStr reads.
     */
    public static JsonObject errorInfo = new JsonObject();

    public static String getErrorInfoStr() {
        Gson gson = new Gson();
        return gson.toJson(errorInfo);
    }

    /**
     * addProperty replaces any earlier value under the same key. For example, handleResult("init",
     * PROGRAM_ABNORAL_ERR_PERMISSION) followed by handleResult("init", PROGRAM_ABNORAL_ERR_FILE)
     * leaves {"init":10200}.
     */
    public void handleResult(String funcName, final HyDeviceResult result) {
        errorInfo.addProperty(funcName, result.getErrorCode());
    }


    final public static HyDeviceResult PROGRAM_ABNORAL_ERR_UNKNOWN = new HyDeviceResult(0, _PROGRAM_ABNORAL_ERR_UNKNOWN, "PROGRAM_ABNORAL_ERR_UNKNOWN");
    final public static HyDeviceResult PROGRAM_ABNORAL_ERR_PERMISSION = new HyDeviceResult(1, _PROGRAM_ABNORAL_ERR_PERMISSION, "PROGRAM_ABNORMAL_ERR_PERMISSION");
    final public static HyDeviceResult PROGRAM_ABNORAL_ERR_FILE = new HyDeviceResult(2, _PROGRAM_ABNORAL_ERR_FILE, "PROGRAM_ABNORMAL_ERR_FILE");
    final public static HyDeviceResult PROGRAM_ABNORAL_ERR_SDK_LOW = new HyDeviceResult(3, _PROGRAM_ABNORAL_ERR_SDK_LOW, "PROGRAM_ABNOMRAL_ERR_SDK_LOW");
    final public static HyDeviceResult PROGRAM_ABNORAL_ERR_SDK_HIGHT = new HyDeviceResult(4, _PROGRAM_ABNORAL_ERR_SDK_HIGHT, "PROGRAM_ABNORMAL_ERR_SDK_HIGHT");
    final public static HyDeviceResult PROGRAM_ABNORAL_ERR_JAVA_EXECPTION = new HyDeviceResult(4, _PROGRAM_ABNORAL_ERR_JAVA_EXECPTION, "PROGRAM_ABNOMRAL_ERR_JAVA_EXECPTION");

    /**
     * An immutable value object. Its constructor is private, so only code inside
     * HyDeviceResultHandler can create one.
     */
    static class HyDeviceResult {
        private final int _index;
        private final int _errorCode;
        private final String _description;

        private HyDeviceResult(int index, int errorCode, String description) {
            _index = index;
            _errorCode = errorCode;
            _description = description;
        }


        public String getDescription() {
            return _description;
        }

        public int getErrorCode() {
            return _errorCode;
        }

        public int getIndex() {
            return _index;
        }
    }

}
