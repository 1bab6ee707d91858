// Stand-in for the overseas SDK's Facebook wrapper (the Facebook SDK is not here): only the members the SDK calls.
// No Facebook account is signed in on this device, so login and bind fail.
package com.jz.overseasdk.thirdplatform.fb;

import android.app.Activity;
import android.content.Intent;

import com.jz.overseasdk.listener.KuGameBindListener;
import com.jz.overseasdk.util.KuUtil;

public class KuFbLoginShareManager {
    private static final KuFbLoginShareManager instance = new KuFbLoginShareManager();

    public static KuFbLoginShareManager getInstance() {
        return instance;
    }

    public void login(Activity activity) {
        KuUtil.showTip(activity, "No Facebook account on this device");
    }

    public void bind(Activity activity, KuGameBindListener listener) {
        listener.onBindFailed(false);
    }

    /** No Facebook request is ever pending, so no result is one of its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
