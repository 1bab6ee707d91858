// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.base.net;

/** A failed request, as an adapter reports it to the callback; code is numeric text. */
public final class d {
    public final String tag;
    public final String code;
    public final int status;
    public final String msg;
    public final Throwable error;

    public d(String tag, String code, int status, String msg, Throwable error) {
        this.tag = tag;
        this.code = code;
        this.status = status;
        this.msg = msg;
        this.error = error;
    }
}
