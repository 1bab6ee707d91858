/*
 * Broadcast receiver that, 500 ms after each broadcast, checks network availability and publishes
 * it as the network_available public parameter of DTReportApi.
 */
package com.renrinex.android.asdk.core.report.datong;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.thread.HandlerPool;
import com.renrinex.android.asdk.core.utils.NetworkAvailability;

/**
 * 根据系统通知来主动刷新网络是否可用的状态
 *
 */
public final class NetworkReceiver extends BroadcastReceiver {

    /**
     * Can also be called directly; the parameter is written as "true" or "false" through
     * String.valueOf.
     */
    public static void refreshNetworkState() {
        boolean networkAvailable = NetworkAvailability.isNetworkAvailable(ASDKManager.app);
        DTReportApi.logger.info("refreshNetworkAvailable, 刷新网络是否可用: " + networkAvailable);
        DTReportApi.setPublicParam("network_available", String.valueOf(networkAvailable));
    }

    /**
     * Posting to the main handler means the availability check runs on the main thread once the
     * delay passes, not inside onReceive.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        // 500ms 后检测
        HandlerPool.getMainHandler().postDelayed(NetworkReceiver::refreshNetworkState, 500);
    }
}
