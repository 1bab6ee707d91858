// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.base.net.call;

import java.util.Map;

/** One upload: headers and the encoded RequestPackageV2 (see base.util.b). */
public final class JceRequestEntity {
    public final Map<String, String> header;
    public final byte[] content;

    public JceRequestEntity(Map<String, String> header, byte[] content) {
        this.header = header;
        this.content = content;
    }
}
