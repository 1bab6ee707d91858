// Stand-in for the overseas SDK's Adjust wrapper (the Adjust SDK is not here): only the members the SDK calls.
package com.jz.overseasdk.thirdplatform.adjust;

import android.app.Activity;

import com.jz.overseasdk.util.KuLog;

public class KuAdjustManager {
    private static final KuAdjustManager instance = new KuAdjustManager();

    public static KuAdjustManager getInstance() {
        return instance;
    }

    /** A revenue event under the event token; no Adjust server here, so it goes to the log. */
    public void trackPayEvent(Activity activity, String eventToken, double revenue) {
        KuLog.d("adjust event " + eventToken + " revenue " + revenue);
    }
}
