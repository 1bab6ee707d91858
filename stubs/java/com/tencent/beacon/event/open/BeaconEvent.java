// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

/** An event, built by chaining on builder(). */
public final class BeaconEvent {
    String code;
    Map<String, String> params = new HashMap<>();
    boolean succeed;
    EventType type = EventType.NORMAL;

    public static BeaconEvent builder() {
        return new BeaconEvent();
    }

    public BeaconEvent withCode(String code) {
        this.code = code;
        return this;
    }

    public BeaconEvent withParams(Map<String, String> params) {
        if (params != null) this.params = new HashMap<>(params);
        return this;
    }

    public BeaconEvent withIsSucceed(boolean succeed) {
        this.succeed = succeed;
        return this;
    }

    public BeaconEvent withType(EventType type) {
        this.type = type;
        return this;
    }

    public BeaconEvent build() {
        return this;
    }
}
