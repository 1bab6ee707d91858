/*
 * Entry point of the overseas SDK for a game. init, login, logout, pay and exit go to
 * KuWorkManager, which reports to the listener given at init. The role submit calls the server
 * directly and only logs a failure. Activity results go to KuHuaWeiManager, and the lifecycle
 * hooks do nothing.
 */
package com.jz.overseasdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.listener.KuGameListener;
import com.jz.overseasdk.net.KuRequestManager;
import com.jz.overseasdk.thirdplatform.huawei.KuHuaWeiManager;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuSharedPreferencesUtil;
import com.jz.overseasdk.util.KuUtil;
import com.jz.overseasdk.work.KuWorkManager;

/** The overseas SDK's calls for a game; results reach the KuGameListener given to init. */
public class KuGame {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static KuGame instance;
    /**
     * The latest role, replaced by every pay and every role submit.
     */
    private KuRoleInfo roleInfo;

    public static KuGame getInstance() {
        if (instance == null) {
            instance = new KuGame();
        }
        return instance;
    }

    public void init(Activity activity, KuInitInfo initInfo, KuGameListener listener) {
        KuWorkManager.getInstance().init(activity, initInfo, listener);
    }

    /** Opens the login screen; showLoginView is what the game asks for, the screen always shows. */
    public void login(Activity activity, boolean showLoginView) {
        // showLoginView is not passed on.
        KuWorkManager.getInstance().login(activity);
    }

    public void logout(Activity activity) {
        KuWorkManager.getInstance().logout(activity);
    }

    public void pay(Activity activity, KuPayInfo payInfo, KuRoleInfo roleInfo) {
        this.roleInfo = roleInfo;
        KuWorkManager.getInstance().pay(activity, payInfo);
    }

    /** Sends the role to the server for the logged-in user. */
    public void submitGameRoleInfo(Activity activity, KuRoleInfo roleInfo) {
        // Kept before the request goes out, even if the server then refuses it.
        this.roleInfo = roleInfo;
        // The user id and token are read from what KuUtil holds for the activity when this is
        // called.
        KuRequestManager.getInstance().callRoleRequest(activity, KuUtil.getUserId(activity), KuUtil.getLoginToken(activity), roleInfo,
                (state, msg, data) -> {
                    // Only a non-zero state is logged; the game hears nothing from a role submit,
                    // whether it succeeds or fails.
                    if (state != 0) KuLog.e("role submit failed: " + msg);
                });
    }

    /** No ext method is handled here: each is only logged. */
    public void callExtMethod(Activity activity, String method, Object... values) {
        KuLog.d("callExtMethod " + method);
    }

    /** The currency of the store's products (saved by the product query at init), else "". */
    public String getPriceCurrencyCode(Activity activity) {
        // Gives "" until a value has been saved under "priceCurrencyCode".
        return KuSharedPreferencesUtil.getParam(activity, "priceCurrencyCode", "");
    }

    public void exit(Activity activity) {
        KuWorkManager.getInstance().exit(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded, whatever its request code.
        KuHuaWeiManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * These hooks do nothing, so a game may call them in any order or not at all.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {}
    public void onPause(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onNewIntent(Intent intent) {}
    public void onBackPressed() {}
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {}
    public void onConfigurationChanged(Configuration newConfig) {}
}
