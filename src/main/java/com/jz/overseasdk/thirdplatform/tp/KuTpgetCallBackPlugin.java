/*
 * Lets outside callers report a completed payment to Adjust tracking and forward a web Google
 * purchase SKU to KuWorkManager, both through one shared instance.
 */
package com.jz.overseasdk.thirdplatform.tp;

import android.app.Activity;

import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.thirdplatform.adjust.KuAdjustManager;
import com.jz.overseasdk.work.KuWorkManager;

public class KuTpgetCallBackPlugin {

    private static  KuTpgetCallBackPlugin instance;

    /**
     * The null check is repeated inside the class lock so that two threads which both see null
     * still create only one instance.
     */
    public static KuTpgetCallBackPlugin getInstance() {
        if (instance == null) {
            synchronized (KuTpgetCallBackPlugin.class) {
                if (instance == null) {
                    instance = new KuTpgetCallBackPlugin();
                }
            }
        }
        return instance;
    }


    /**
     * 支付成功回调
     */
    public void onPaySuccess(Activity activity, Double money){
        try {
            // The event token comes from config key ku_ad_event_pay. A null money or any failure
            // while tracking is caught and ignored, so nothing reaches the caller.
            KuAdjustManager.getInstance().trackPayEvent(activity, KuConfigManager.getInstance().getConfigParam("ku_ad_event_pay"), money.doubleValue());
        }catch (Throwable e){}
    }
    /**
     * Google支付 回调
     */
    public void onGooglePay(Activity activity,String sku){
        try {
            KuWorkManager.getInstance().onWebGooglePay(activity, sku);
        }catch (Throwable e){}
    }

}
