// Stand-in for the Beacon event reporting SDK, which no registry serves: only the members the SDK calls.
package com.tencent.beacon.event.open;

import android.content.Context;
import android.util.Log;
import com.tencent.beacon.base.net.call.Callback;
import com.tencent.beacon.base.net.call.JceRequestEntity;
import com.tencent.beacon.base.net.d;
import com.tencent.beacon.e.b;
import com.tencent.beacon.e.g;
import com.tencent.beacon.pack.EventRecordV2;
import com.tencent.beacon.pack.RequestPackageV2;
import com.tencent.beacon.pack.ResponsePackageV2;
import com.tencent.beacon.pack.a_2;
import java.io.IOException;
import java.util.HashMap;

/**
 * Packs each reported event into a RequestPackageV2, encodes it (base.util.b: gzip, plus the
 * cipher when e.b says so) and hands it to the adapter given in start(); the answer must decode
 * to a ResponsePackageV2. A server reads an upload with
 * new RequestPackageV2().readFrom(new a_2(com.tencent.beacon.base.util.b.a(body, 2))).
 */
public final class BeaconReport {
    private static final BeaconReport INSTANCE = new BeaconReport();
    private String appKey, channelId, appVersion, qimei16, qimei36;
    private BeaconConfig config;
    private boolean logAble;
    private long lastId;

    public static BeaconReport getInstance() {
        return INSTANCE;
    }

    public synchronized void setQimei(String qimei16, String qimei36) {
        this.qimei16 = qimei16;
        this.qimei36 = qimei36;
    }

    public synchronized void setChannelID(String channelId) {
        this.channelId = channelId;
    }

    public synchronized void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public synchronized void setLogAble(boolean logAble) {
        this.logAble = logAble;
    }

    public synchronized void start(Context context, String appKey, BeaconConfig config) {
        this.appKey = appKey;
        this.config = config;
        g.set(appKey);
    }

    public synchronized EventResult report(BeaconEvent event) throws IOException {
        long id = ++lastId;
        if (config == null || config.adapter == null) return new EventResult(101, id, "not started");
        EventRecordV2 record = new EventRecordV2();
        record.eventCode = event.code;
        record.eventType = event.type.name();
        record.succeed = event.succeed;
        record.time = System.currentTimeMillis();
        record.params.putAll(event.params);
        RequestPackageV2 pkg = new RequestPackageV2();
        pkg.appKey = appKey;
        pkg.appVersion = appVersion;
        pkg.channelId = channelId;
        pkg.model = config.model;
        pkg.qimei16 = qimei16;
        pkg.qimei36 = qimei36;
        pkg.events.add(record);
        com.tencent.beacon.pack.b out = new com.tencent.beacon.pack.b();
        pkg.writeTo(out);
        boolean encrypt = b.a().j();
        byte[] body = encrypt ? com.tencent.beacon.base.util.b.b(out.b(), 2, 3, g.b().a())
                : com.tencent.beacon.base.util.b.b(out.b(), 2);
        EventResult[] result = new EventResult[1];
        config.adapter.request(new JceRequestEntity(new HashMap<>(), body), new Callback() {
            @Override
            public void onResponse(byte[] answer) {
                try {
                    new ResponsePackageV2().readFrom(new a_2(encrypt
                            ? com.tencent.beacon.base.util.b.a(answer, 2, 3, g.b().a())
                            : com.tencent.beacon.base.util.b.a(answer, 2)));
                    result[0] = new EventResult(0, id, null);
                } catch (IOException e) {
                    result[0] = new EventResult(102, id, "bad answer: " + e);
                }
            }

            @Override
            public void onFailure(d failure) {
                result[0] = new EventResult(Integer.parseInt(failure.code), id, failure.msg);
            }
        });
        if (result[0] == null) result[0] = new EventResult(1, id, "no answer yet");
        if (logAble) Log.d("Beacon", event.code + " -> " + result[0].errorCode + " " + result[0].errMsg);
        return result[0];
    }
}
