/*
 * Reports action events to the Beacon library and sets up its device identifiers. reportEvent is
 * the entry point: once start has set ready, events are posted to a lazily created Beacon report
 * handler; before that, each waits 7000 ms on the default report handler, which calls start if
 * still not ready and then sends. start sets channel, version and upload config, calls initQsea to
 * request a Qimei pair asynchronously, starts Beacon, sets ready and then initializes TDM. TDM's
 * OAID callback stores the OAID in shared preferences and as a DTReportApi public parameter.
 */
package com.renrinex.android.asdk.core.report.beacon;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.ola.qsea.sdk.IAsyncQseaListener;
import com.ola.qsea.sdk.IQseaSDK;
import com.ola.qsea.sdk.QseaSDK;
import com.tencent.beacon.event.open.BeaconConfig;
import com.tencent.beacon.event.open.BeaconEvent;
import com.tencent.beacon.event.open.BeaconReport;
import com.tencent.beacon.event.open.EventResult;
import com.tencent.beacon.event.open.EventType;
import com.tencent.qmsp.sdk.u.U;
import com.renrinex.android.asdk.core.ASDKManager;
import com.renrinex.android.asdk.core.client.ChannelUtils;
import com.renrinex.android.asdk.core.log.LogUtil;
import com.renrinex.android.asdk.core.log.Logger2;
import com.renrinex.android.asdk.core.log.LoggerFactory;
import com.renrinex.android.asdk.core.report.datong.DTReportApi;
import com.renrinex.android.asdk.core.thread.HandlerPool;
import com.renrinex.android.asdk.core.thread.HandlerType;
import com.renrinex.android.asdk.core.utils.SharedPrefsUtils;

public abstract class BeaconApi {

    public static final Logger2 log = LoggerFactory.getLogger("BeaconApi");

    /**
     * Set only at the end of start, after BeaconReport has started; volatile so reportEvent on any
     * thread sees the change.
     */
    public static volatile boolean ready = false;

    public static void reportEvent(final ActionEvent event) {
        if (ready) {
            Handler handler;
            // 懒加载 Beacon 上报线程的 Handler
            synchronized (HandlerPool.class) {
                if (HandlerPool.beaconReportHandler == null) {
                    HandlerPool.beaconReportHandler = HandlerPool.createHandler(HandlerType.BeaconReportHandler);
                }
                handler = HandlerPool.beaconReportHandler;
            }
            handler.post(() -> sendEvent(event));
        } else {
            // The ready check is repeated inside the delayed task because start may have run from
            // another path during the 7000 ms wait.
            HandlerPool.getDefaultReportHandler().postDelayed(() -> {
                if (!ready) {
                    start();
                }
                sendEvent(event);
            }, 7000);
        }
    }

    public static void initQsea() {
        final String channel = ChannelUtils.getChannel();
        QimeiManager.getInstance();
        Application app = ASDKManager.app;
        // Null results are dropped; otherwise both ids from the result are passed to BeaconReport
        // and saved through QimeiManager.
        IAsyncQseaListener listener = result -> {
            if (result == null) {
                return;
            }
            log.debug("id -" + result.getQsea36());
            BeaconReport.getInstance().setQimei(result.getQsea16(), result.getQsea36());
            QimeiManager.getInstance().saveQimei(result.getQsea16(), result.getQsea36());
            log.debug("get qimei: " + result.getQsea36());
        };
        IQseaSDK qseaSdk = QseaSDK.getInstance("YOUR_BEACON_APP_KEY");
        // Turns on collection of the listed device identifiers on the strategy before init is
        // called below.
        QseaSDK.getInstance("YOUR_BEACON_APP_KEY").getStrategy().enableIMEI(true).enableIMSI(true).enableAndroidId(true)
                .enableMAC(true).enableCid(true).enableProcessInfo(true);
        qseaSdk.getStrategy().enableAudit(true);
        qseaSdk.setLogAble(false).setChannelID(channel).init(app);
        qseaSdk.getQsea(listener);
    }

    public static void sendEvent(ActionEvent event) {
        if (event == null) {
            return;
        }

        EventResult result;
        // Any Throwable from building or reporting is caught and turned into a local EventResult
        // built with 103 and the exception message, so the log line below always has a result.
        try {
            result = BeaconReport.getInstance().report(BeaconEvent.builder().withCode(event.code).withParams(event.params)
                    .withIsSucceed(event.succeed).withType(event.realtime ? EventType.REALTIME : EventType.NORMAL).build());
        } catch (Throwable e) {
            log.debug("onUserAction Exception", e);
            result = new EventResult(103, 0, e.getMessage());
        }

        log.debug("userActionReport EventResult{ eventID:" + result.eventID + ", errorCode: " + result.errorCode + ", errorMsg: " + result.errMsg + "}");
    }

    // 启动，配置参数
    public static void start() {
        BeaconReport.getInstance().setChannelID(ChannelUtils.getChannel());
        String versionCode = "1.0.15_10015_8";
        if (!TextUtils.isEmpty(versionCode)) {
            BeaconReport.getInstance().setAppVersion(versionCode);
        }
        BeaconConfig config = BeaconConfig.builder()
                .setIsSocketMode(false)       //设置是否使用长链上报
                .setHttpAdapter(new BeaconHttpAdapter())  //设置http请求协议实现
                .setUploadHost("svibeacon.onezapp.com")       //上报域名
                .setModel(Build.MODEL)
                .pagePathEnable(false)    //设置关闭统计页面路径 pv(uv) 路径统计
                .build();
        // 初始化曲奇
        initQsea();
        // ready is set only after this call returns, so events reported while start runs still go
        // through the delayed path.
        BeaconReport.getInstance().start(ASDKManager.app, "YOUR_BEACON_APP_KEY", config);
        BeaconReport.getInstance().setLogAble(false);
        ready = true;
        initTDM(ASDKManager.app);
    }

    public static void initTDM(Context context) {
        // Exceptions from TDM init or the OAID request are swallowed, so they never propagate out
        // of start.
        try {
            U.init_o(context, true, false);
            U.getOAID(BeaconApi::onOaidReceived);
        } catch (Throwable ignore) {
        }
    }

    /**
     * A null OAID is passed to shared preferences as is, but sent to DTReportApi as an empty
     * string.
     */
    public static void onOaidReceived(boolean isEnable, String aaid, String oaid) {
        log.debug("getOAID: isEnable: {}, aaid: {}, oaid: {}", isEnable, aaid, oaid);
        QimeiManager.getInstance();
        SharedPrefsUtils.putString(ASDKManager.app, "key_oaid_cache", oaid);
        LogUtil.debug("向 Setting 中存入 oaid: {}", oaid);
        DTReportApi.setPublicParam("oaid", oaid != null ? oaid : "");
    }
}
