/*
 * App state listener that reports a "turn_background" event asynchronously through DTReportApi
 * each time it is notified, with an empty parameter map.
 */
package com.renrinex.android.asdk.core.report;

import java.util.LinkedHashMap;
import java.util.Map;

import com.renrinex.android.asdk.core.manager.AppStateListener;
import com.renrinex.android.asdk.core.report.datong.DTReportApi;

/**
 * 从前台进入后台的监听
 *
 */
public final class BackgroundListener implements AppStateListener {

    @Override
    public final void onStateChanged(boolean background) {
        Map<String, String> params = new LinkedHashMap<>();
        DTReportApi.reportEventAsync("turn_background", params);
    }
}
