/*
 * Called from the library's SDID handler, and once on adding if an SDID is already known.
 */
package com.hy;

/**
 * Added through HyDeviceProxy.addWatcher; told each safe device id the fingerprint library obtains.
 */
public interface HyDeviceWatcher {
    void notifySafeDeviceId(String deviceId);
}
