/*
 * Resolves the distribution channel read from the APK and caches it in a static field shared by
 * both getChannel overloads, which differ only in the Context they read from. When nothing usable
 * is found, the result falls back to an empty string.
 */
package com.renrinex.android.asdk.core.client;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.log.LogUtil;
import com.renrinex.android.asdk.core.utils.ApkChannelReader;
import com.renrinex.android.asdk.core.utils.ExampleAppChecker;

public abstract class ChannelUtils {
    public static String channel = null;

    public static String[] getSupportedAbis() {
        return Build.SUPPORTED_ABIS;
    }

    public static String getChannel() {
        // Once a non-null value is cached, later calls return it without rereading, even if that
        // value is empty.
        if (channel != null) {
            return channel;
        }
        String readChanel = ApkChannelReader.getApkChannel(ASDKManager.app);
        LogUtil.debug("ClientUtilsLog", "readChanel: " + readChanel);
        if (readChanel != null) {
            channel = readChanel;
        }
        // If the read gave null or empty and this is the example app, an empty string is cached so
        // later calls skip the read. Otherwise a null read is retried on the next call.
        if (TextUtils.isEmpty(channel) && ExampleAppChecker.isExampleApp()) {
            channel = "";
        }
        return channel != null ? channel : "";
    }

    public static String getChannel(Context context) {
        if (channel != null) {
            return channel;
        }
        String readChanel = ApkChannelReader.getApkChannel(context);
        LogUtil.debug("ClientUtilsLog", "readChanel: " + readChanel);
        if (readChanel != null) {
            channel = readChanel;
        }
        if (TextUtils.isEmpty(channel) && ExampleAppChecker.isExampleApp()) {
            channel = "";
        }
        return channel != null ? channel : "";
    }
}
