/*
 * App state listener that reports a "turn_foreground" event asynchronously through DTReportApi
 * each time it is notified, with an empty parameter map.
 */
package com.renrinex.android.asdk.core.report;

import java.util.LinkedHashMap;
import java.util.Map;

import com.renrinex.android.asdk.core.manager.AppStateListener;
import com.renrinex.android.asdk.core.report.datong.DTReportApi;

/**
 * 从后台进入前台
 *
 */
public final class ForegroundListener implements AppStateListener {

    @Override
    public final void onStateChanged(boolean background) {
        Map<String, String> params = new LinkedHashMap<>();
        DTReportApi.reportEventAsync("turn_foreground", params);
    }
}
