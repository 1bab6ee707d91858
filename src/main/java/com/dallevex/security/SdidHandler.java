/*
 * HyDeviceProxy registers one of these when it is built and passes each SDID to its watchers.
 */
package com.dallevex.security;

/**
 * Told each safe device id (SDID) the native library obtains; see DeviceFingerprintSDK.notifySdidHandler.
 */
public interface SdidHandler {
    void onSdid(String sdid);
}
