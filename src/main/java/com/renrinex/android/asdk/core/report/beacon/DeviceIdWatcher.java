/*
 * Receives safe device id notifications; when the id differs from the one held in QimeiManager, it
 * stores the new id, refreshes ASDK device info and reports the id.
 */
package com.renrinex.android.asdk.core.report.beacon;

import com.hy.HyDeviceWatcher;
import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.log.LogUtil;

public final class DeviceIdWatcher implements HyDeviceWatcher {
    @Override
    public void notifySafeDeviceId(String deviceId) {
        // equals is called on the stored id, so QimeiManager.safeDeviceId must be non-null here; a
        // null argument simply counts as a change.
        if (!QimeiManager.safeDeviceId.equals(deviceId)) {
            QimeiManager.safeDeviceId = deviceId;
            LogUtil.debug("QimeiManagerLog", "------------updateRiskDevice-----------------:" + QimeiManager.originDeviceId + ", " + QimeiManager.safeDeviceId);
            ASDKManager.refreshDeviceInfo();
            QimeiManager.reportSafeDeviceId();
        }
    }
}
