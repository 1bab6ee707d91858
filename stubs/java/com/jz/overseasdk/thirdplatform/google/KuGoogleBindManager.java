// Stand-in for the overseas SDK's Google bind wrapper (Google sign-in is not here): only the members the SDK calls.
// No Google account is signed in on this device, so bind fails.
package com.jz.overseasdk.thirdplatform.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jz.overseasdk.listener.KuGameBindListener;
import com.jz.overseasdk.util.KuLog;

public class KuGoogleBindManager {
    private static final KuGoogleBindManager instance = new KuGoogleBindManager();

    public static KuGoogleBindManager getInstance() {
        return instance;
    }

    public void bind(Activity activity, KuGameBindListener listener) {
        listener.onBindFailed(false);
    }

    /** Result 9002: never started here, so nothing to take. */
    public void onActivityResult(Activity activity, Intent data) {
    }

    public void revokeAccess(Context context) {
        KuLog.d("google: no access to revoke");
    }

    public void signOut(Context context) {
        KuLog.d("google: signed out");
    }
}
