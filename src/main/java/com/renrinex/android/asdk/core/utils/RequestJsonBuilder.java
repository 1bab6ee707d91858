/*
 * Builds the JSON envelope for a network call. It makes a random 16-byte IV and prefixes the UTF-8
 * payload with an 8-byte big-endian timestamp in seconds. NetCore encodes the result, and the
 * method name, Base64 IV and encoded value go side by side in one object.
 */
package com.renrinex.android.asdk.core.utils;

import android.util.Base64;

import com.renrinex.android.asdk.core.NetCore;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class RequestJsonBuilder {

    public static JSONObject buildRequest(String string, String method) throws JSONException {
        byte[] iv = new byte[16];
        // A fresh IV for each request; it travels in plain Base64 in the iv field so the receiver
        // can use it.
        new SecureRandom().nextBytes(iv);

        // 添加时间戳（8字节，大端序）
        long timestamp = System.currentTimeMillis() / 1000;
        byte[] timestampBytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            // Shifts of 56, 48, down to 0 put the most significant byte first; for example
            // timestamp 0x01020304 gives bytes 00 00 00 00 01 02 03 04.
            timestampBytes[i] = (byte) (timestamp >> (56 - 8 * i));
        }

        // 将时间戳和原始数据合并
        byte[] originData = string.getBytes(StandardCharsets.UTF_8);
        // copyOf pads the timestamp with zeros to the full length, then the next line fills from
        // index 8 with the payload; an empty string leaves just the 8 timestamp bytes.
        byte[] timestampAndData = Arrays.copyOf(timestampBytes, originData.length + 8);
        System.arraycopy(originData, 0, timestampAndData, 8, originData.length);

        // Only the method name init_asdk uses the separate init encoder; every other name uses the
        // general one.
        String encodedOriginData = "init_asdk".equals(method) ? NetCore.INSTANCE.getInitGZipRequestString(timestampAndData, iv) : NetCore.INSTANCE.getGZipRequestString(timestampAndData, iv);

        JSONObject whole = new JSONObject();
        whole.put("method", method);
        whole.put("iv", Base64.encodeToString(iv, Base64.NO_WRAP));
        whole.put("value", encodedOriginData);
        return whole;
    }
}
