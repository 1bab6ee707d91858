// Stand-in for the fusion SDK host's utils, which no registry serves: only the members SDKmikeAdapter uses.
package com.welbelix.fusionsdk.util;

import java.util.Map;

import org.json.JSONObject;

public class MkUtil {
    public static String getJsonStr4Map(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
