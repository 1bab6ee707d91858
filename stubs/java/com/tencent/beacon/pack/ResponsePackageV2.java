// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.pack;

import java.io.IOException;

/** The answer to an upload: the server's time. */
public final class ResponsePackageV2 {
    public long serverTime;

    public void writeTo(b out) throws IOException {
        out.writeLong(serverTime);
    }

    public void readFrom(a_2 in) throws IOException {
        serverTime = in.readLong();
    }
}
