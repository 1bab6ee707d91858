// Stand-in for the DaTong VideoReport SDK, which no registry serves: only the members the SDK calls.
package com.tencent.qqlive.module.videoreport;

import com.tencent.qqlive.module.videoreport.common.IReporter;
import com.tencent.qqlive.module.videoreport.common.ReportEvent;
import com.tencent.qqlive.module.videoreport.dtreport.api.IDTParamProvider;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * reportEvent builds the event's parameters (the public parameters, the provider's channel ids
 * factory_channel_id and modify_channel_id when set, then the event's own; values as text, null as
 * "") and hands a ReportEvent to each reporter added, on the calling thread. A test observes events
 * by adding its own reporter.
 */
public final class VideoReport {
    private static final Map<String, Object> publicParams = new ConcurrentHashMap<>();
    private static final List<IReporter> reporters = new CopyOnWriteArrayList<>();
    private static volatile IDTParamProvider provider;

    public static void addReporter(IReporter reporter) {
        reporters.add(reporter);
    }

    public static void setParamProvider(IDTParamProvider paramProvider) {
        provider = paramProvider;
    }

    public static void setPublicParam(String key, Object value) {
        publicParams.put(key, value);
    }

    public static void reportEvent(String key, Map<String, ?> params) {
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<String, Object> p : publicParams.entrySet()) all.put(p.getKey(), String.valueOf(p.getValue()));
        IDTParamProvider p = provider;
        if (p != null) {
            String factory = p.getFactoryChannelId(), modify = p.getModifyChannelId();
            if (factory != null) all.put("factory_channel_id", factory);
            if (modify != null) all.put("modify_channel_id", modify);
        }
        if (params != null) {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                all.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
            }
        }
        for (IReporter r : reporters) r.report(new ReportEvent(key, new HashMap<>(all)));
    }
}
