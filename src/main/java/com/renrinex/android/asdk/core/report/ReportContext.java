/*
 * Exposes the SDK's Application as a static constant for reporting code.
 */
package com.renrinex.android.asdk.core.report;

import android.app.Application;

import com.renrinex.android.asdk.core.ASDKManager;

public abstract class ReportContext {

    /**
     * Read once at class initialization, so it keeps whatever ASDKManager.app held at that moment.
     */
    public static final Application app = ASDKManager.app;

}
