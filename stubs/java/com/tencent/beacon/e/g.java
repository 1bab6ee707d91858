// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.e;

/** The package key, set when BeaconReport starts (from the app key); b() is null before that. */
public final class g {
    private static volatile g current;
    private final String key;

    private g(String key) {
        this.key = key;
    }

    public static void set(String key) {
        current = new g(key);
    }

    public static g b() {
        return current;
    }

    public String a() {
        return key;
    }
}
