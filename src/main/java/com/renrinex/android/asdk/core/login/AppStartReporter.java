/*
 * Reports app start events when run: process_start on every run, and first_open only once, guarded
 * by the has_report_first_open flag in the app_asdk_sp preferences.
 */
package com.renrinex.android.asdk.core.login;

import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.log.Logger2;
import com.renrinex.android.asdk.core.report.ReportEvents;
import com.renrinex.android.asdk.core.report.datong.DTReportApi;

import java.util.HashMap;
import java.util.LinkedHashMap;

public final class AppStartReporter implements Runnable {
    @Override
    public final void run() {
        // Static field reads here only make sure the owning classes are initialized.
        Logger2 logger = DTReportApi.logger;
        DTReportApi.reportEventAsync("process_start", new HashMap());
        int i = ReportEvents.initMarker;
        // The flag is committed synchronously before first_open is queued, so a later run reads
        // true and skips that event.
        if (!ASDKManager.app.getSharedPreferences("app_asdk_sp", 0).getBoolean("has_report_first_open", false)) {
            ASDKManager.app.getSharedPreferences("app_asdk_sp", 0).edit().putBoolean("has_report_first_open", true).commit();
            DTReportApi.reportEventAsync("first_open", new LinkedHashMap());
        }
    }
}
