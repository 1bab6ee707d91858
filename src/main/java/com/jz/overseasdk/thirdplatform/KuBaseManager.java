/*
 * Gives platform managers one debug-log helper that prefixes every line with the tag their own
 * setLogTag returns.
 */
package com.jz.overseasdk.thirdplatform;

import com.jz.overseasdk.util.KuLog;

/** Base of the platform managers: debug lines under the manager's own tag. */
public abstract class KuBaseManager {
    public abstract String setLogTag();

    protected void printDebugLog(String msg) {
        KuLog.d(setLogTag() + ": " + msg);
    }
}
