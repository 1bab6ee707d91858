// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.base.net;

import java.util.List;
import java.util.Map;

/** An HTTP answer as an adapter hands it back. */
public final class BResponse {
    public final Map<String, List<String>> headers;
    public final int code;
    public final String msg;
    public byte[] body;

    public BResponse(Map<String, List<String>> headers, int code, String msg, byte[] body) {
        this.headers = headers;
        this.code = code;
        this.msg = msg;
        this.body = body;
    }
}
