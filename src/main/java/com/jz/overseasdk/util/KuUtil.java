/*
 * Keeps the session and bind states of the logged-in user in the SDK preferences, under keys
 * prefixed acc_, so clearAccount can wipe them all with one prefix removal. Every login kind
 * writes user_id and login_token, which bind and password change later read back. SDK and Huawei
 * logins also set the SDK-account bind state. Each login type has its own bind state under
 * acc_bind_<type>, which reads as "0" when absent. The class also turns resource names into
 * strings and shows short toasts.
 */
package com.jz.overseasdk.util;

import android.content.Context;
import android.widget.Toast;

import com.jz.overseasdk.type.KuLoginType;

/**
 * The logged-in user's account and bind states (stored under "acc_" keys, all cleared on logout;
 * a bind state is "1" when bound), resource strings by name and tips.
 */
public class KuUtil {
    private static final String ACCOUNT = "acc_";

    private static String get(Context context, String key, String defaultValue) {
        return KuSharedPreferencesUtil.getParam(context, ACCOUNT + key, defaultValue);
    }

    private static void set(Context context, String key, String value) {
        KuSharedPreferencesUtil.setParam(context, ACCOUNT + key, value);
    }

    private static String getBind(Context context, int loginType) {
        // The key joins the type number as text, so loginType 7 is read from acc_bind_7.
        return get(context, "bind_" + loginType, "0");
    }

    public static void setBind(Context context, int loginType, String state) {
        set(context, "bind_" + loginType, state);
    }

    public static String getSdkAccountBind(Context context) { return getBind(context, KuLoginType.LOGIN_KU_SDK); }
    public static String getFacebookBind(Context context) { return getBind(context, KuLoginType.LOGIN_KU_FACEBOOK); }
    public static String getGoogleBind(Context context) { return getBind(context, KuLoginType.LOGIN_KU_GOOGLE); }
    public static String getTwitterBind(Context context) { return getBind(context, KuLoginType.LOGIN_KU_TWITTER); }
    public static String getHuaweiBind(Context context) { return getBind(context, KuLoginType.LOGIN_KU_HUAWEI); }
    public static String getVkBind(Context context) { return getBind(context, KuLoginType.LOGIN_KU_VK); }

    public static void setHuaweiBind(Context context, String state) {
        setBind(context, KuLoginType.LOGIN_KU_HUAWEI, state);
    }

    /** A Huawei login: isBind 1 means the user has an SDK account bound. */
    public static void setHuaweiAccount(Context context, String accountId, String userId, String userName, String loginToken, int isBind) {
        set(context, "account_id", accountId);
        set(context, "user_id", userId);
        set(context, "user_name", userName);
        set(context, "login_token", loginToken);
        // Any isBind other than 1, such as 0 or 2, stores "0".
        setBind(context, KuLoginType.LOGIN_KU_SDK, isBind == 1 ? "1" : "0");
    }

    /**
     * guest_user_id is stored next to user_id, so it stays readable after another login overwrites
     * user_id, until logout clears all acc_ keys.
     */
    public static void setGuestAccount(Context context, String userId, String loginToken) {
        set(context, "guest_user_id", userId);
        set(context, "user_id", userId);
        set(context, "login_token", loginToken);
    }

    /** An SDK account login: the user has an SDK account bound. */
    public static void setSdkAccount(Context context, String account, String userId, String loginToken) {
        set(context, "sdk_account", account);
        set(context, "user_id", userId);
        set(context, "login_token", loginToken);
        // An SDK login always marks the SDK account as bound, whatever was stored before.
        setBind(context, KuLoginType.LOGIN_KU_SDK, "1");
    }

    /** The logged-in user (any login). */
    public static String getUserId(Context context) { return get(context, "user_id", ""); }

    /**
     * Empty when this install has not logged in as a guest since the last logout.
     */
    public static String getGuestUserId(Context context) { return get(context, "guest_user_id", ""); }

    /** The login token of the current session (any login). */
    public static String getLoginToken(Context context) { return get(context, "login_token", ""); }

    /**
     * Removes user, token, account and bind keys alike. The guest device id is stored without the
     * acc_ prefix, so it survives.
     */
    public static void clearAccount(Context context) {
        KuSharedPreferencesUtil.removeStartingWith(context, ACCOUNT);
    }

    public static String getReflectResString(Context context, String name) {
        // A name with no string resource resolves to id 0, and getString then throws
        // Resources.NotFoundException.
        return context.getString(ImmpResourceUtil.get(context, name, "string"));
    }

    public static void showTip(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
