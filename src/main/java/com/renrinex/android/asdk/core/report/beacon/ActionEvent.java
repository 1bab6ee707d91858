/*
 * Event record handed to BeaconApi.sendEvent, holding an event code, parameters and a realtime
 * flag.
 */
package com.renrinex.android.asdk.core.report.beacon;

import java.util.HashMap;

/**
 * 鹅厂一键上报事件
 *
 */
public final class ActionEvent {

    public final HashMap<String, String> params = new HashMap<>();
    // Beacon 事件会用到的参数
    public final String code;
    /**
     * Always true, so every event is reported as succeeded.
     */
    public final boolean succeed = true;
    /**
     * When true, sendEvent reports with EventType.REALTIME instead of NORMAL.
     */
    public boolean realtime = false;

    public ActionEvent(String code) {
        this.code = code;
    }

}
