// Stand-in for the Bugly crash report SDK, which no registry serves: only the members the SDK calls.
package com.tencent.feedback.eup;

/** The app's callbacks around a crash, called in the order they are declared. */
public interface CrashHandleListener {
    void onCrashHandleStart(boolean isNativeCrash, String errorType);

    String getCrashExtraMessage(boolean isNativeCrash, String crashType, String crashAddress, String crashStack,
                                int nativeCode, long crashTime);

    byte[] getCrashExtraData(boolean isNativeCrash, String crashType, String crashAddress, String crashStack,
                             int nativeCode, long crashTime);

    boolean onCrashSaving(boolean isNativeCrash, String crashType, String crashAddress, String crashStack,
                          String threadName, int nativeCode, long crashTime, String userId, String deviceId,
                          String crashId, String appVersion);

    boolean onCrashHandleEnd(boolean isNativeCrash);
}
