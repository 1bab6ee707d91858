/*
 * Small helpers for DeviceInfo and NativeBridge: a pass-through for the error-code JSON and an MD5
 * hash of a file as hex text.
 */
package com.dallevex.security.unifyid.DeviceInfo;

import com.dallevex.security.hydeviceid.HyDeviceResultHandler;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class Other {
    static String getErrorInfoStr(){
        return HyDeviceResultHandler.getErrorInfoStr();
    }

    /**
     * Reads the file in 1 KiB chunks. Any failure, including a missing file, returns "".
     * BigInteger's hex form drops leading zeros, so a digest starting with byte 0x0f gives a
     * string that starts with "f" and has fewer than 32 characters.
     */
    public static String getFileMd5(String filePath) {
        try {
            byte[] buffer = new byte[1024];

            int len;
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (FileInputStream in = new FileInputStream(filePath)) {
                while ((len = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            }

            BigInteger bigInt = new BigInteger(1, digest.digest());
            return bigInt.toString(16);
        } catch (Exception ex){
            return "";
        }
    }

}
