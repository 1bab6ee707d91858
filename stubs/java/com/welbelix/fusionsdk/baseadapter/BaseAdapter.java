// Stand-in for the fusion SDK host's adapter base, which no registry serves: only the members SDKmikeAdapter uses.
// The host calls an adapter's methods; the adapter answers through the after* callbacks, which log
// here (a host overrides them to take the results).
package com.welbelix.fusionsdk.baseadapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseAdapter {
    private boolean invadeFsPay;

    /** The login account handed to the host: the channel's login fields as JSON. */
    public static String getApiLoginAccount(Map<String, String> fields) {
        return new JSONObject(fields).toString();
    }

    public abstract void initSDK(Activity activity);
    public abstract void login(Activity activity, String status);
    public abstract void logout(Activity activity);
    public abstract void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject object);
    public abstract void customFsPayLogic(Activity activity);
    public abstract void showFloatView(Activity activity, boolean isVisible);
    public abstract void exit(Activity activity);
    public abstract boolean isShowExitDialog();
    public abstract boolean isSupportMethod(String method);

    public boolean isHandlePermission(Activity activity) { return false; }
    public void callExtMethod(Activity activity, String method, Object... values) {}
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {}
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}
    public void onPause(Activity activity) {}
    public void onResume(Activity activity) {}
    public void onNewIntent(Intent intent) {}
    public void onBackPressed() {}
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {}
    public void onConfigurationChanged(Configuration newConfig) {}
    public void onCreate(Activity activity, Bundle savedInstanceState) {}
    public void onDestroy(Activity activity) {}
    public void onStop(Activity activity) {}
    public void onStart(Activity activity) {}
    public void onRestart(Activity activity) {}

    /** Whether the fusion SDK's own pay runs for this channel (fusionSDKPay). */
    protected void setIsInvadeFsPay(boolean invade) { invadeFsPay = invade; }
    protected void fusionSDKPay(Activity activity) { MkLog.d("fusion pay, invade: " + invadeFsPay); }

    public void afterInitSDK() { MkLog.d("afterInitSDK"); }
    public void afterInitSDKFailed(int code, String msg) { MkLog.d("afterInitSDKFailed " + code + " " + msg); }
    public void afterLoginSDK(String account) { MkLog.d("afterLoginSDK " + account); }
    public void afterLoginSDKFailed(int code, String msg) { MkLog.d("afterLoginSDKFailed " + code + " " + msg); }
    public void afterLogoutSDK() { MkLog.d("afterLogoutSDK"); }
    public void afterLogoutSDKFailed(int code, String msg) { MkLog.d("afterLogoutSDKFailed " + code + " " + msg); }
    public void afterPaySDK() { MkLog.d("afterPaySDK"); }
    public void afterPaySDKFailed(int code, String msg) { MkLog.d("afterPaySDKFailed " + code + " " + msg); }
    public void afterExitSDK() { MkLog.d("afterExitSDK"); }
    public void afterCallExtMethod(String method, boolean isOK, Object... values) {
        MkLog.d("afterCallExtMethod " + method + " " + isOK + " " + Arrays.toString(values));
    }
}
