// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.pack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** One event in a RequestPackageV2. */
public final class EventRecordV2 {
    public String eventCode;
    public String eventType;
    public String srcIp;
    public boolean succeed;
    public long time;
    public Map<String, String> params = new HashMap<>();

    void writeTo(b out) throws IOException {
        out.s(eventCode);
        out.s(eventType);
        out.s(srcIp);
        out.writeBoolean(succeed);
        out.writeLong(time);
        out.writeInt(params.size());
        for (Map.Entry<String, String> p : params.entrySet()) {
            out.s(p.getKey());
            out.s(p.getValue());
        }
    }

    void readFrom(a_2 in) throws IOException {
        eventCode = in.readUTF();
        eventType = in.readUTF();
        srcIp = in.readUTF();
        succeed = in.readBoolean();
        time = in.readLong();
        for (int n = in.readInt(); n > 0; n--) params.put(in.readUTF(), in.readUTF());
    }
}
