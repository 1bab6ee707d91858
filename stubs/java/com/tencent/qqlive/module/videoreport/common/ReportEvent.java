// Stand-in for the DaTong VideoReport SDK, which no registry serves: only the members the SDK calls.
package com.tencent.qqlive.module.videoreport.common;

import java.util.Map;

/** An event: its key and its parameters as text (each reporter gets its own copy). */
public final class ReportEvent {
    public final String key;
    public final Map<String, String> params;

    public ReportEvent(String key, Map<String, String> params) {
        this.key = key;
        this.params = params;
    }
}
