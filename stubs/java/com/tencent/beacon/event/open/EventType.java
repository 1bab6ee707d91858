// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.event.open;

public enum EventType {
    NORMAL, REALTIME
}
