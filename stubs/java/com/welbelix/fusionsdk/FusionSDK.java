// Stand-in for the fusion SDK host, which no registry serves: only the members SDKmikeAdapter uses.
package com.welbelix.fusionsdk;

import android.app.Activity;

import com.welbelix.fusionsdk.util.MkLog;

public class FusionSDK {
    private static final FusionSDK instance = new FusionSDK();

    public static FusionSDK getInstance() {
        return instance;
    }

    /** Tracking events go to the host's log. */
    public void trackEvent(Activity activity, String event, String json) {
        MkLog.d("trackEvent " + event + " " + json);
    }
}
