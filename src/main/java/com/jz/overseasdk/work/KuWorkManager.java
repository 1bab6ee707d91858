/*
 * Serves as the SDK's single entry object. init stores the game's listener and loads config, login
 * opens the login activity, and every login way ends in onLoginSuccess, which closes the login UI
 * and reports to the game. Login results are stored through KuUtil before the game is told; bind
 * and password change read the stored user id and token back. pay keeps its KuPayInfo, so later
 * pay callbacks and onWebGooglePay can use its amount, type and order id. init must run before any
 * report, because every report goes through the listener it stores, and pay must come before the
 * pay callbacks.
 */
package com.jz.overseasdk.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuOrderInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuUserInfo;
import com.jz.overseasdk.listener.KuGameBindListener;
import com.jz.overseasdk.listener.KuGameListener;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.net.KuRequestManager;
import com.jz.overseasdk.thirdplatform.fb.KuFbLoginShareManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleBindManager;
import com.jz.overseasdk.thirdplatform.google.KuGoogleLoginManager;
import com.jz.overseasdk.thirdplatform.huawei.KuHuaWeiManager;
import com.jz.overseasdk.thirdplatform.tp.KuTpgetCallBackPlugin;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.ui.base.KuBaseActivity;
import com.jz.overseasdk.ui.dialog.AccountSelectLoginDialog;
import com.jz.overseasdk.ui.dialog.KuSdkAccountDialog;
import com.jz.overseasdk.util.KuActivityCollectorUtil;
import com.jz.overseasdk.util.KuSharedPreferencesUtil;
import com.jz.overseasdk.util.KuUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Runs the overseas SDK's flows (init, the login screen and its ways, bind, pay) and tells the game
 * through the KuGameListener given to init.
 */
public class KuWorkManager {
    private static KuWorkManager instance;
    /**
     * Set by init and used by the logout, exit, login and pay reports, so those need init to have
     * run first.
     */
    private KuGameListener listener;
    /**
     * The order from the last pay call. onWebGooglePay, onPaySuccess and onPayFailed read it.
     */
    private KuPayInfo payInfo;
    /**
     * The login dialog last opened here, either the account-select one or the SDK login one.
     * onLoginSuccess dismisses it.
     */
    private Dialog loginDialog;

    public static KuWorkManager getInstance() {
        if (instance == null) {
            instance = new KuWorkManager();
        }
        return instance;
    }

    public void init(Activity activity, KuInitInfo initInfo, KuGameListener listener) {
        this.listener = listener;
        try {
            // If the config fails to load, the game gets code -1 and init stops. Huawei is then
            // not initialised, and onInitSuccess is not sent.
            KuConfigManager.getInstance().load(activity);
        } catch (Exception e) {
            // The toast appears only when the game asked for error tips. The listener is told in
            // either case.
            if (initInfo.showErrTip) KuUtil.showTip(activity, "init failed: " + e.getMessage());
            listener.onInitFailed(-1, "config: " + e.getMessage());
            return;
        }
        KuHuaWeiManager.getInstance().init(activity);
        listener.onInitSuccess("init success");
    }

    /** Opens the login screen (KuBaseActivity), which shows the account-select dialog. */
    public void login(Activity activity) {
        activity.startActivity(new Intent(activity, KuBaseActivity.class));
    }

    public void initLoginComponents(Activity activity) {
        // Replaces the held reference without dismissing any dialog it held before.
        loginDialog = new AccountSelectLoginDialog(activity);
        loginDialog.show();
    }

    public void logout(Activity activity) {
        // Only acc_ keys are removed. The guest device id stays, so a later guest login reuses the
        // same guest.
        KuUtil.clearAccount(activity);
        listener.onLogoutSuccess();
    }

    public void exit(Activity activity) {
        listener.onExitSuccess();
    }

    public void pay(Activity activity, KuPayInfo payInfo) {
        this.payInfo = payInfo;
        // The Huawei manager gets the game's extra data, the goods id and an order info built from
        // the game's order id.
        KuHuaWeiManager.getInstance().huaweiPay(activity, payInfo.getCpExt(), payInfo.getGoodsId(), new KuOrderInfo(payInfo.getCpOrderId()));
    }

    /** A pay page asked for the store purchase of sku, for the current order. */
    public void onWebGooglePay(Activity activity, String sku) {
        // Uses the order id from the last pay call. If pay never ran, payInfo is null and this
        // throws NullPointerException.
        KuHuaWeiManager.getInstance().pay(activity, sku, payInfo.getCpOrderId());
    }

    /** The SDK account's login screen (account and password); isBack gives it a back control to the account-select dialog. */
    public void openKuSdkLoginDialog(Activity activity, boolean isBack) {
        // Held as loginDialog, so a successful SDK login dismisses it in onLoginSuccess.
        loginDialog = new KuSdkAccountDialog(activity, KuSdkAccountDialog.LOGIN, isBack);
        loginDialog.show();
    }

    /** Logs in with the SDK account's name and password; a refusal is shown as a tip. */
    public void loginKuSdk(final Activity activity, final String account, String password) {
        // An SDK login sends no extra fields. State 0 means success, and any other state shows the
        // server's message.
        KuRequestManager.getInstance().callLoginRequest(activity, account, password, KuLoginType.LOGIN_KU_SDK, new HashMap<>(), (state, msg, data) -> {
            if (state == 0) {
                // String.valueOf turns a missing userId or loginToken into the text "null" instead
                // of failing.
                KuUtil.setSdkAccount(activity, account, String.valueOf(data.get("userId")), String.valueOf(data.get("loginToken")));
                onLoginSuccess(activity, KuLoginType.LOGIN_KU_SDK, data);
            } else {
                KuUtil.showTip(activity, msg);
            }
        });
    }

    /** Changes the current user's SDK account password; done runs once the server took it, a refusal is shown as a tip. */
    public void changeSdkPassword(final Activity activity, String oldPassword, String newPassword, final Runnable done) {
        // The stored user id and token of the current session identify whose password changes.
        KuRequestManager.getInstance().callChangePasswordRequest(activity, KuUtil.getUserId(activity), KuUtil.getLoginToken(activity),
                oldPassword, newPassword, (state, msg, data) -> {
                    // The server's message is shown for success and refusal alike.
                    KuUtil.showTip(activity, msg);
                    if (state == 0) done.run();
                });
    }

    /** Logs in as this install's guest (a device id kept in the SDK's preferences). */
    public void loginGuest(final Activity activity) {
        // The first guest login creates a random UUID and stores it without the acc_ prefix.
        // Logout therefore keeps it, and every later guest login sends the same id.
        String deviceId = KuSharedPreferencesUtil.getParam(activity, "ku_device_id", "");
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            KuSharedPreferencesUtil.setParam(activity, "ku_device_id", deviceId);
        }
        Map<String, String> ext = new HashMap<>();
        ext.put("deviceId", deviceId);
        // A guest login sends an empty account and password; the device id goes in ext.
        KuRequestManager.getInstance().callLoginRequest(activity, "", "", KuLoginType.LOGIN_KU_GUEST, ext, (state, msg, data) -> {
            if (state == 0) {
                KuUtil.setGuestAccount(activity, String.valueOf(data.get("userId")), String.valueOf(data.get("loginToken")));
                onLoginSuccess(activity, KuLoginType.LOGIN_KU_GUEST, data);
            } else {
                KuUtil.showTip(activity, msg);
            }
        });
    }

    public void loginGoogle(Activity activity) { KuGoogleLoginManager.getInstance().login(activity); }
    public void loginHuawei(Activity activity) { KuHuaWeiManager.getInstance().login(activity); }
    public void loginFacebook(Activity activity) { KuFbLoginShareManager.getInstance().login(activity); }
    public void bindFaceBook(Activity activity, KuGameBindListener l) { KuFbLoginShareManager.getInstance().bind(activity, l); }
    public void bindHuawei(Activity activity, KuGameBindListener l) { KuHuaWeiManager.getInstance().bind(activity, l); }
    public void bindGoogle(Activity activity, KuGameBindListener l) { KuGoogleBindManager.getInstance().bind(activity, l); }

    /**
     * Binds the platform account in ext, or the SDK account (account, password), of bindType (a
     * KuLoginType) to the user userId, who proves the login with token; a failure is shown as a tip
     * when showTip.
     */
    public void doAccountBind(final Activity activity, String account, final String bindType, String password, String userId, String token,
                               Map<String, String> ext, final boolean showTip, final KuGameBindListener listener) {
        KuRequestManager.getInstance().callBindRequest(activity, bindType, account, password, userId, token, ext, (state, msg, data) -> {
            if (state == 0) {
                // bindType must be a decimal integer, or Integer.parseInt throws
                // NumberFormatException. That number is the login type whose bind state becomes
                // "1".
                KuUtil.setBind(activity, Integer.parseInt(bindType), "1");
                listener.onBindSuccess(true);
            } else {
                // The listener hears of the failure with false whether or not the tip is shown.
                if (showTip) KuUtil.showTip(activity, msg);
                listener.onBindFailed(false);
            }
        });
    }

    /** data: the server's login answer (userId, loginToken); closes the login screen. */
    public void onLoginSuccess(Activity activity, int loginType, Map<String, Object> data) {
        // loginDialog is set only when a dialog was opened here, hence the null check.
        if (loginDialog != null) loginDialog.dismiss();
        // Finishes every collected screen and empties the collection before the game is told.
        KuActivityCollectorUtil.finishAll();
        // The game gets the login type and a KuUserInfo built from the server's userId and
        // loginToken.
        listener.onLoginSuccess(loginType, new KuUserInfo(String.valueOf(data.get("userId")), String.valueOf(data.get("loginToken"))));
    }

    public void onPaySuccess(Activity activity) {
        // The pay amount is cast to double for the tracking callback before the game hears of the
        // success.
        KuTpgetCallBackPlugin.getInstance().onPaySuccess(activity, (double) payInfo.getPayMoney());
        listener.onPaySuccess(payInfo.getPayType());
    }

    public void onPayFailed(Activity activity, int errorCode, String errorMsg) {
        // The error code and message pass through unchanged, together with the pay type of the
        // last order.
        listener.onPayFailed(errorCode, payInfo.getPayType(), errorMsg);
    }
}
