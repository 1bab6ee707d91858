/*
 * Connects the fusion SDK's BaseAdapter contract to the KuGame library. Login, logout, pay, exit
 * and role submission are forwarded to KuGame, and KuGame's answers come back through one
 * KuGameListener registered in initSDK. That listener turns login, pay, logout, exit and init
 * results into the matching after* callbacks of BaseAdapter. It turns a fixed set of
 * extension-method results into FusionSDK trackEvent reports instead. Results reach the base class
 * only through that listener, so initSDK has to have run first. Lifecycle events go to the base
 * class first and then, for most of them, to KuGame as well.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.jz.overseasdk.KuGame;
import com.jz.overseasdk.info.KuInitInfo;
import com.jz.overseasdk.info.KuPayInfo;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.info.KuUserInfo;
import com.jz.overseasdk.listener.KuGameListener;
import com.jz.overseasdk.type.KuPayType;
import com.welbelix.fusionsdk.FusionSDK;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.entity.FsHuaWeiProductInfo;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.util.BiTrackingUtil;
import com.welbelix.fusionsdk.util.MkLog;
import com.welbelix.fusionsdk.util.MkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state: each method builds fresh KuGame info objects from the fusion entities
 * it receives and talks to the library through KuGame.getInstance().
 */
public class SDKmikeAdapter extends BaseAdapter {
    private List<FsHuaWeiProductInfo> productInfoList1;

    @Override
    public void initSDK(final Activity activity) {
        try {
            KuInitInfo initInfo = new KuInitInfo();
            initInfo.showErrTip = true;
            KuGame.getInstance().init(activity, initInfo, new KuGameListener() {
                @Override
                public void onInitSuccess(String s) {
                    afterInitSDK();
                }

                @Override
                public void onInitFailed(int i, String s) {
                    afterInitSDKFailed(i, s);
                }

                @Override
                public void onLoginSuccess(int itype, KuUserInfo uinfo) {
                    // Only the access token and account id are taken from KuUserInfo, and the
                    // login type itype is ignored. The two-key map goes through
                    // BaseAdapter.getApiLoginAccount before reaching afterLoginSDK.
                    Map<String, String> loginMap = new HashMap<>();
                    loginMap.put("accessToken", uinfo.getAccessToken());
                    loginMap.put("userId", uinfo.getAccountID());
                    afterLoginSDK(BaseAdapter.getApiLoginAccount(loginMap));
                }

                @Override
                public void onLoginFailed(int i, int i1, String s) {
                    // KuGame reports two codes here; the second one (i1) is dropped, so only the
                    // first code and the message reach the base class.
                    afterLoginSDKFailed(i, s);
                }

                @Override
                public void onLogoutSuccess() {
                    afterLogoutSDK();
                }

                @Override
                public void onLogoutFailed(int i, String s) {
                    afterLogoutSDKFailed(i, s);
                }

                @Override
                public void onPaySuccess(int i) {
                    // The code passed with a successful payment is not forwarded; afterPaySDK
                    // takes no arguments.
                    afterPaySDK();
                }

                @Override
                public void onPayFailed(int i, int i1, String s) {
                    // As with login failures, the second code i1 is dropped and only the first
                    // code and the message are passed on.
                    afterPaySDKFailed(i, s);
                }

                @Override
                public void onExitSuccess() {
                    afterExitSDK();
                }

                @Override
                public void onCallExtMethodResult(String method, boolean isOK, Object... os) {
                    // Dispatches on the method name KuGame reports. Every branch checks for an
                    // empty name first, so a null or empty name matches none of them and falls to
                    // the final else. Names matched here are only reported with trackEvent and are
                    // never passed to afterCallExtMethod.
                    if (!TextUtils.isEmpty(method) && method.equals("adsReadyInit")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("actionStatus", "1");
                        maptrackEvent.put("actionMsg", "success");
                        // The ad key is read from os[0] with a String cast, so KuGame must supply
                        // at least one String argument for this name.
                        maptrackEvent.put("ads_key", (String) os[0]);
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("adsInitSucces")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("actionStatus", "1");
                        maptrackEvent.put("actionMsg", "success");
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("adsReadyLoad")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("actionStatus", "1");
                        maptrackEvent.put("actionMsg", "success");
                        maptrackEvent.put("ads_id", (String) os[0]);
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("adsLoadSucces")) {
                        // isOK selects the payload. On success the status is "1" and os[0] is the
                        // ad id. On failure the status is "2" and os[0] becomes actionMsg. For
                        // example, isOK false with os[0] "timeout" reports actionStatus 2 and
                        // actionMsg timeout.
                        if (isOK){
                            Map<String, String> maptrackEvent = new HashMap<>();
                            maptrackEvent.put("actionStatus", "1");
                            maptrackEvent.put("actionMsg", "success");
                            maptrackEvent.put("ads_id", (String) os[0]);
                            FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                        }else {
                            Map<String, String> maptrackEvent = new HashMap<>();
                            maptrackEvent.put("actionStatus", "2");
                            maptrackEvent.put("actionMsg", (String) os[0]);
                            FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                        }
                    }else if (!TextUtils.isEmpty(method) && method.equals("adsReadyShow")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("actionStatus", "1");
                        maptrackEvent.put("actionMsg", "success");
                        maptrackEvent.put("ads_id", (String) os[0]);
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("adsShowSucces")) {
                        // Same success and failure split as the load result above, keyed on isOK.
                        if (isOK){
                            Map<String, String> maptrackEvent = new HashMap<>();
                            maptrackEvent.put("actionStatus", "1");
                            maptrackEvent.put("actionMsg", "success");
                            maptrackEvent.put("ads_id", (String) os[0]);
                            FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                        }else {
                            Map<String, String> maptrackEvent = new HashMap<>();
                            maptrackEvent.put("actionStatus", "2");
                            maptrackEvent.put("actionMsg", (String) os[0]);
                            FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                        }
                    }else if (!TextUtils.isEmpty(method) && method.equals("priPageAgree")) {
                        // From here on, each name maps to its own fixed phylum code with an empty
                        // classfield. The names that also read os[0] report it as actionMsg with
                        // actionStatus 2 and never look at isOK.
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "110");
                        maptrackEvent.put("classfield", "");
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("priPageRefuse")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "111");
                        maptrackEvent.put("classfield", "");
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("kuInfInitError")) {
                        // Reported with status 2 and the first argument as the message, like the
                        // other init-stage names that read os[0].
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "115");
                        maptrackEvent.put("classfield", "");
                        maptrackEvent.put("actionStatus", "2");
                        maptrackEvent.put("actionMsg", (String) os[0]);
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("checkLoadFusionConfig")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "116");
                        maptrackEvent.put("classfield", "");
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("doInitSdk")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "117");
                        maptrackEvent.put("classfield", "");
                        maptrackEvent.put("actionStatus", "2");
                        maptrackEvent.put("actionMsg", (String) os[0]);
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("initMiku")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "118");
                        maptrackEvent.put("classfield", "");
                        maptrackEvent.put("actionStatus", "2");
                        maptrackEvent.put("actionMsg", (String) os[0]);
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("getSwitch")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "119");
                        maptrackEvent.put("classfield", "");
                        maptrackEvent.put("actionStatus", "2");
                        maptrackEvent.put("actionMsg", (String) os[0]);
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("priPageOpen")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "120");
                        maptrackEvent.put("classfield", "");
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("adjustPurchase")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "121");
                        maptrackEvent.put("classfield", "");
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("firebasePurchase")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "122");
                        maptrackEvent.put("classfield", "");
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else if (!TextUtils.isEmpty(method) && method.equals("facebookPurchase")) {
                        Map<String, String> maptrackEvent = new HashMap<>();
                        maptrackEvent.put("phylum", "123");
                        maptrackEvent.put("classfield", "");
                        FusionSDK.getInstance().trackEvent(activity, method, MkUtil.getJsonStr4Map(maptrackEvent));
                    }else {
                        // Any name not listed above, including null or empty, is handed to the
                        // base class unchanged with its isOK flag and arguments.
                        afterCallExtMethod(method, isOK, os);
                    }
                }
            });
        } catch (Throwable e) {
            // Catches Throwable rather than Exception, so Errors raised while calling into KuGame
            // are caught as well. The failure is logged, reported as a gameSdkError event with
            // status 2, and turned into afterInitSDKFailed with code -1.
            MkLog.e("error" + e.getMessage());
            Map<String, String> map = new HashMap<>();
            map.put("phylum", "121");
            map.put("classfield", "");
            map.put("actionStatus", "2");
            map.put("actionMsg", e.getMessage());
            FusionSDK.getInstance().trackEvent(activity, "gameSdkError", MkUtil.getJsonStr4Map(map));
            afterInitSDKFailed(-1, e.getMessage());
        }
        // Sits after the try/catch, so the flag is set whether init succeeded or threw. It is the
        // only place in this class that sets it.
        setIsInvadeFsPay(true);
    }

    @Override
    public boolean isHandlePermission(Activity activity) {
        return super.isHandlePermission(activity);
    }

    @Override
    public void callExtMethod(Activity activity, String method, Object... values) {
        // The base class sees every call first. For priceCurrencyCode, the code is read from
        // KuGame at once and reported with isOK true. That name is then still forwarded to KuGame
        // like any other, so KuGame receives it too. A null method fails at the equals call.
        super.callExtMethod(activity, method, values);
        if (method.equals("priceCurrencyCode")) {
            String priceCurrencyCode = KuGame.getInstance().getPriceCurrencyCode(activity);
            afterCallExtMethod(method, true, priceCurrencyCode);
        }
        KuGame.getInstance().callExtMethod(activity, method, values);
    }

    @Override
    public void login(Activity activity, String status) {
        // The status argument is ignored, and KuGame always receives true as its second argument.
        KuGame.getInstance().login(activity,true);
    }

    @Override
    public void logout(Activity activity) {
        KuGame.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, FsOrderInfo orderInfo, GameRoleInfo roleInfo, JSONObject object) {
        // Builds a KuPayInfo from the order and a KuRoleInfo from the role, then hands both to
        // KuGame. The outcome comes back through onPaySuccess or onPayFailed in the listener from
        // initSDK.
        KuPayInfo payInfo = new KuPayInfo();
        String appleProductid = orderInfo.getGoodsId();
        Log.d("fusionproduct", appleProductid);
        // The default isSub value is the goods id with "11" appended, so it has at least two
        // characters and can never equal "1". For example, goods id "gem_60" gives "gem_6011". If
        // ext does not parse, the order is therefore always paid as PAY_GOOGLE.
        String isSubValue = orderInfo.getGoodsId() + "11";
        try {
            // If ext is missing, optString gives "" and new JSONObject("") throws, so both
            // defaults above are kept. Once ext parses, both values come from it; a missing
            // product key keeps the order's goods id, a missing isSub gives an empty string.
            JSONObject extJsonObject =new JSONObject(object.optString("ext"));
            appleProductid = extJsonObject.optString("appleProductid", appleProductid);
            isSubValue = extJsonObject.optString("isSub");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        payInfo.setGoodsId(appleProductid);
        // The long amount is narrowed to int, keeping only its low 32 bits, so it must fit in an
        // int. The same value fills both payMoney and payStone; 600 gives 600 for each.
        payInfo.setPayMoney((int) orderInfo.getPayMoneyLong());
        payInfo.setGoodsName(orderInfo.getGoodsName());
        payInfo.setGoodsDesc(orderInfo.getGoodsDesc());
        payInfo.setPayStone((int) orderInfo.getPayMoneyLong());
        // The fusion bill number becomes KuGame's CP order id, which ties KuGame's payment back to
        // the fusion order.
        payInfo.setCpOrderId(orderInfo.getUsBillNo());
        // Only an exact "1" from ext's isSub selects pay type 3. Anything else, including the
        // empty string from a missing isSub or the goods-id default, selects PAY_GOOGLE.
        if (isSubValue.equals("1")) {
            payInfo.setPayType(3);
        } else {
            payInfo.setPayType(KuPayType.PAY_GOOGLE);
        }
        payInfo.setCpExt(orderInfo.getCpExt());
        // Only six role fields go with a payment. submitGameRoleInfo copies the fuller set.
        KuRoleInfo kuRoleInfo = new KuRoleInfo();
        kuRoleInfo.setRoleID(roleInfo.getRoleID());
        kuRoleInfo.setRoleName(roleInfo.getRoleName());
        kuRoleInfo.setRoleLevel(roleInfo.getRoleLevel());
        kuRoleInfo.setVipLevel(roleInfo.getVipLevel());
        kuRoleInfo.setServerID(roleInfo.getServerID());
        kuRoleInfo.setServerName(roleInfo.getServerName());
        KuGame.getInstance().pay(activity, payInfo, kuRoleInfo);
    }

    @Override
    public void customFsPayLogic(Activity activity) {
        MkLog.d("渠道自定义逻辑 接下来调用聚合支付接口");
        // Makes no KuGame call: this path hands payment straight to the base class's fusionSDKPay.
        fusionSDKPay(activity);
    }

    @Override
    public void showFloatView(Activity activity, boolean isVisible) {

    }

    @Override
    public void exit(Activity activity) {
        // The result arrives through onExitSuccess in the listener, which calls afterExitSDK. No
        // exit-failure callback is handled there.
        KuGame.getInstance().exit(activity);
    }

    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // The base class gets the role first; the KuGame copy follows.
        super.submitGameRoleInfo(activity, gameRoleInfo);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createRole = sdf.format(new Date(System.currentTimeMillis()));
        KuRoleInfo kuRoleInfo = new KuRoleInfo();
        // Unlike the payment copy, this one also carries dataType, family name, extras, create and
        // level-up times, and cumulative recharge. Both times come from the caller's GameRoleInfo.
        kuRoleInfo.setDataType(gameRoleInfo.getDataType());
        kuRoleInfo.setRoleID(gameRoleInfo.getRoleID());
        kuRoleInfo.setRoleName(gameRoleInfo.getRoleName());
        kuRoleInfo.setRoleLevel(gameRoleInfo.getRoleLevel());
        kuRoleInfo.setVipLevel(gameRoleInfo.getVipLevel());
        kuRoleInfo.setFamilyName(gameRoleInfo.getFamilyName());
        kuRoleInfo.setServerID(gameRoleInfo.getServerID());
        kuRoleInfo.setServerName(gameRoleInfo.getServerName());
        kuRoleInfo.setExtras(gameRoleInfo.getExtras());
        kuRoleInfo.setCreateRoleTime(gameRoleInfo.getCreateRoleTime());
        kuRoleInfo.setLevelUpTime(gameRoleInfo.getLevelupTime());
        kuRoleInfo.setCumulativeRecharge(gameRoleInfo.getCumulativeRecharge());
        KuGame.getInstance().submitGameRoleInfo(activity, kuRoleInfo);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Each forwarded lifecycle hook calls the base class before KuGame, so the base class sees
        // the event first.
        KuGame.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Pause and resume also go to BiTrackingUtil after KuGame.
        KuGame.getInstance().onPause(activity);
        MkLog.d("调用onPause");
        BiTrackingUtil.getInstance().sendActivityonPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        KuGame.getInstance().onResume(activity);
        MkLog.d("调用onResume");
        BiTrackingUtil.getInstance().sendActivityonResume(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KuGame.getInstance().onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        KuGame.getInstance().onBackPressed();
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        KuGame.getInstance().onWindowFocusChanged(activity, hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KuGame.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        KuGame.getInstance().onCreate(activity, savedInstanceState);
    }

    @Override
    public void onDestroy(Activity activity) {
        // Destroy reaches only the base class and BiTrackingUtil; KuGame is not called here.
        super.onDestroy(activity);
        MkLog.e("研发调用onDestroy --- >");
        BiTrackingUtil.getInstance().sendActivityDestory(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
    }

    @Override
    public boolean isShowExitDialog() {
        // Returns true unconditionally, without consulting KuGame.
        return true;
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Returns true for any name, including null, so no method is refused before callExtMethod
        // forwards it.
        return true;
    }
}
