// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.e;

/** The upload strategy: j() tells whether packages are also encrypted (with g's key); off unless set. */
public final class b {
    private static final b INSTANCE = new b();
    public volatile boolean encrypt;

    public static b a() {
        return INSTANCE;
    }

    public boolean j() {
        return encrypt;
    }
}
