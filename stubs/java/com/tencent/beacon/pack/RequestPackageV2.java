// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.pack;

import java.io.IOException;
import java.util.ArrayList;

/** An upload: the app's fields, then the events. */
public final class RequestPackageV2 {
    public String appKey;
    public String appVersion;
    public String channelId;
    public String model;
    public String qimei16;
    public String qimei36;
    public final ArrayList<EventRecordV2> events = new ArrayList<>();

    public void writeTo(b out) throws IOException {
        for (String v : new String[]{appKey, appVersion, channelId, model, qimei16, qimei36}) out.s(v);
        out.writeInt(events.size());
        for (EventRecordV2 e : events) e.writeTo(out);
    }

    public void readFrom(a_2 in) throws IOException {
        appKey = in.readUTF();
        appVersion = in.readUTF();
        channelId = in.readUTF();
        model = in.readUTF();
        qimei16 = in.readUTF();
        qimei36 = in.readUTF();
        events.clear();
        for (int n = in.readInt(); n > 0; n--) {
            EventRecordV2 e = new EventRecordV2();
            e.readFrom(in);
            events.add(e);
        }
    }
}
