// Stand-in for the fusion SDK host's BI tracking, which no registry serves: only the members SDKmikeAdapter uses.
package com.welbelix.fusionsdk.util;

import android.app.Activity;

public class BiTrackingUtil {
    private static final BiTrackingUtil instance = new BiTrackingUtil();

    public static BiTrackingUtil getInstance() {
        return instance;
    }

    public void sendActivityonPause(Activity activity) { MkLog.d("bi: pause " + activity.getLocalClassName()); }
    public void sendActivityonResume(Activity activity) { MkLog.d("bi: resume " + activity.getLocalClassName()); }
    public void sendActivityDestory(Activity activity) { MkLog.d("bi: destroy " + activity.getLocalClassName()); }
}
