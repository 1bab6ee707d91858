/*
 * Resolves this app's package info with its signing certificates once, when the class loads. It
 * then gives the Android ID and a lowercase hex SHA-1 of the first signature, keeping the digest
 * in a static field after the first success.
 */
package com.renrinex.android.asdk.core.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;

import com.renrinex.android.asdk.core.ASDKManager;

import java.security.MessageDigest;

public abstract class AppInfoUtils {

    /**
     * Loaded in the static block from the application held by ASDKManager, so that field must be
     * set before this class is first used; a missing package becomes a RuntimeException during
     * class initialisation.
     */
    public static final PackageInfo packageInfo;

    static {
        try {
            packageInfo = ASDKManager.app.getPackageManager().getPackageInfo(ASDKManager.app.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Null until the first successful digest; an empty value counts as absent and is computed
     * again.
     */
    public static String cachedSha1;

    public static String getAndroidId(Context appContext) {
        if (!TextUtils.isEmpty(null)) {
            return null;
        }
        String id = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id;
    }

    public static String getSignatureSha1(){
        if (!TextUtils.isEmpty(cachedSha1)){
            return cachedSha1;
        }

        try {
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is hashed; if there is none this throws, and the catch
            // below turns that into a null result.
            Signature signature = signatures[0];
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(signature.toByteArray());

            final byte[] bytes = digest.digest();
            final StringBuilder hexString = new StringBuilder();
            for (byte aByte : bytes) {
                // Masking with 0xff gives two hex digits per byte, so the 20-byte SHA-1 becomes a
                // 40-character string; for example byte -1 becomes ff.
                hexString.append(String.format("%02x", aByte & 0xff));
            }

            cachedSha1 = hexString.toString();

            return cachedSha1;
        } catch (Exception e){
            e.printStackTrace();
        }

        return null;
    }
}
