// Stand-in for the overseas SDK's Google sign-in wrapper (Google sign-in is not here): only the members the SDK calls.
// No Google account is signed in on this device, so login fails.
package com.jz.overseasdk.thirdplatform.google;

import android.app.Activity;
import android.content.Intent;

import com.jz.overseasdk.util.KuUtil;

public class KuGoogleLoginManager {
    private static final KuGoogleLoginManager instance = new KuGoogleLoginManager();

    public static KuGoogleLoginManager getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        KuUtil.showTip(activity, "No Google account on this device");
    }

    /** Result 9001: never started here, so nothing to take. */
    public void onActivityResult(Activity activity, Intent data) {
    }
}
