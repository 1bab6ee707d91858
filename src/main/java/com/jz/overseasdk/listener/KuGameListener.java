/*
 * Failures carry a code and a message, and login and pay results also carry the login or pay type
 * involved.
 */
package com.jz.overseasdk.listener;

import com.jz.overseasdk.info.KuUserInfo;

/** Every result of the overseas SDK to the game (given to KuGame.init). */
public interface KuGameListener {
    void onInitSuccess(String msg);
    void onInitFailed(int code, String msg);
    void onLoginSuccess(int loginType, KuUserInfo userInfo);
    void onLoginFailed(int code, int loginType, String msg);
    void onLogoutSuccess();
    void onLogoutFailed(int code, String msg);
    void onPaySuccess(int payType);
    void onPayFailed(int code, int payType, String msg);
    void onExitSuccess();
    void onCallExtMethodResult(String method, boolean isOK, Object... values);
}
