/*
 * Wraps the Huawei Mobile Services account, game, update and in-app purchase APIs in one singleton
 * that the SDK drives from its activity. init stores the activity and sets up the game app client;
 * on success it checks for updates, caches the consumable product catalogue in shared preferences
 * and shows the float window. login and bind each try a silent sign-in and fall back to the
 * interactive sign-in screen. Either way getGamePlayer fetches the player's openId, and
 * onLoginSuccess then logs in against the SDK server or does an account bind, depending on the
 * isBind flag. A purchase runs huaweiPay, then pay (environment check), then dopay (purchase
 * intent); the checkout result comes back through onActivityResult, where a success is sent to the
 * server by payNotify and then consumed. The sign-in and checkout screens launched here only
 * deliver results if the host activity forwards them to onActivityResult.
 */
package com.jz.overseasdk.thirdplatform.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentSender;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.agconnect.common.network.AccessNetworkManager;
import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.analytics.HiAnalytics;
import com.huawei.hms.analytics.HiAnalyticsTools;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.account.request.AccountAuthParamsHelper;
import com.huawei.hms.support.account.result.AccountAuthResult;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.account.service.AccountAuthService;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.info.KuOrderInfo;
import com.jz.overseasdk.listener.KuGameBindListener;
import com.jz.overseasdk.manager.KuConfigManager;
import com.jz.overseasdk.net.KuRequestManager;
import com.jz.overseasdk.thirdplatform.KuBaseManager;
import com.jz.overseasdk.type.KuLoginType;
import com.jz.overseasdk.util.KuLog;
import com.jz.overseasdk.util.KuSharedPreferencesUtil;
import com.jz.overseasdk.util.KuUtil;
import com.jz.overseasdk.work.KuWorkManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton whose fields (activity, bind flag, listener, last product and payload) are shared by
 * many asynchronous callbacks, so a later login, bind or payment overwrites what an earlier one
 * left there.
 */
public class KuHuaWeiManager extends KuBaseManager {

    String TAG = "huawei1122";

    /**
     * Holds the order passed to the most recent huaweiPay call and is replaced on every payment.
     */
    private KuOrderInfo fsOrderInfo;

    /**
     * Request codes for startActivityForResult and startResolutionForResult; onActivityResult
     * dispatches on them, so they must stay distinct from each other and from codes the host
     * activity uses.
     */
    public static final int HW_PAY_LOGIN = 9003;
    public static final int HW_PAY_DOPAY = 9004;
    public static final int HW_ACC_LOGIN = 9005;
    public static final int HW_ACC_BIND = 9006;

    private static KuHuaWeiManager instance;
    /**
     * Set to false by login and to true by bind before the silent sign-in. Callbacks and the
     * HW_PAY_LOGIN branch read it later, so it reflects whichever of the two ran last.
     */
    private Boolean isBind = false;
    /**
     * Captured by init and used by checkUpdate and getGamePlayer, so init must run before them; it
     * stays the init activity even when login or pay receive a different one.
     */
    private Activity mActivity;

    /**
     * Creates the shared instance on first call and returns that same instance afterwards.
     */
    public static KuHuaWeiManager getInstance() {

        if (instance == null) {
            instance = new KuHuaWeiManager();
        }

        return instance;
    }


    public void initApplication(Application application) {

    }




    /**
     * Must be called with the game activity before login, payment or update checks, because it
     * stores mActivity and registers the application with the service utilities.
     */
    public void init(Activity activity) {
        mActivity = activity;
        HuaweiMobileServicesUtil.setApplication(activity.getApplication());
        //创建AccountAuthParams，申明登录时需要请求用户哪些权限。
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        JosAppsClient appsClient = JosApps.getJosAppsClient(activity);
        ResourceLoaderUtil.setmContext(activity);
        // The anti-addiction callback's onExit is empty, so when the silent time ends this class
        // takes no action.
        Task<Void> task = appsClient.init(new AppParams(authParams, new AntiAddictionCallback() {
            //Callback method that is automatically triggered when the silent time ends
            @Override
            public void onExit() {
            }
        }));
        // The update check, catalogue fetch and float window run only after the app client
        // initialises successfully; if initialisation fails, none of them happen.
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void v) {
                /*
                Check on the game version update information through the checkAppUpdate method
                when the game starts, then proceed with gameplay according to the result
                returned through the callback method.
                 */
                checkUpdate();
                getProductInfoList(activity);
                Games.getBuoyClient(activity).showFloatWindow();

            }

        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only ApiException failures are inspected and other exception types are ignored.
                // The retry status re-enters init with mActivity, which repeats the whole setup,
                // including these listeners and the analytics calls.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int status = apiException.getStatusCode();
                    if (status == 7401) {
                        //User declined to accept the HUAWEI AppGallery Connect protocol
                        Log.i("huawei11122", "has reject the protocol");

                    } else if (status == 7002) {
                        //Network error
                        Log.i("huawei11122", "Network error");

                    } else if (status == 907135003) {
                        //Retry initialization
                        init(mActivity);

                    }
                }

            }
        });
        // Analytics logging, network access and the user profile are set on every init call,
        // including the retry path, and they do not wait for the app client task.
        HiAnalyticsTools.enableLog();
        AccessNetworkManager.getInstance().setAccessNetwork(true);
        HiAnalytics.getInstance(activity).setUserProfile("userKey","value");

    }


    /**
     * Asks for an authorization code with the game scope and tries a silent sign-in first. On
     * success the code goes to getGamePlayer; on an ApiException the interactive sign-in screen
     * opens under HW_ACC_LOGIN, and its result arrives in onActivityResult.
     */
    public void login(Activity activity) {
        //创建AccountAuthParams，申明登录时需要请求用户哪些权限。
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .setAuthorizationCode()
                .createParams();

        // Clearing the flag makes any later getGamePlayer call take the login path, including the
        // one reached through the HW_PAY_LOGIN result.
        isBind = false;

        //根据上面的authParams生成一个AccountAuthService实例。
        AccountAuthService service = AccountAuthManager.getService(activity, authParams);
        Task<AuthAccount> task = service.silentSignIn();
        Log.d(TAG, "Authentication login.1");

        task
                .addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount authAccount) {
                        authAccount.getAuthorizationCode();
                        Log.d(TAG, "Authentication succeeded.1");

                        // isBind is read when this callback fires, not when login was called, so a
                        // bind started in the meantime switches this result to the bind path.
                        getGamePlayer(authAccount.getAuthorizationCode(), isBind);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "Authentication failde.1"+e.toString());
                        Log.d(TAG, "Authentication failde.1"+e.getMessage());
                        // Only an ApiException opens the interactive screen; any other failure
                        // ends the flow after logging, with no result reported.
                        if (e instanceof ApiException) {
                            Log.d(TAG, "Authentication failde.1");
                            AccountAuthService service = AccountAuthManager.getService(activity, authParams);
                            Intent intent = service.getSignInIntent();
                            activity.startActivityForResult(intent, HW_ACC_LOGIN);
                        }
                        }
                });

    }

    /**
     * Works like login but keeps the listener for the outcome and uses HW_ACC_BIND, so
     * onActivityResult sends the interactive result to handleSignInResultBind.
     */
    public void bind(Activity activity, KuGameBindListener kuGameBindListener) {
        // Stored in a field because the result arrives asynchronously. It is set here before
        // isBind becomes true, so the bind paths of getGamePlayer and onLoginSuccess find it.
        bindListener = kuGameBindListener;
        AccountAuthParams authParams = new AccountAuthParamsHelper(AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME)
                .setAuthorizationCode()
                .createParams();


        // Marks this sign-in as a bind so getGamePlayer routes to doAccountBind instead of a
        // fresh login.
        isBind = true;
        //根据上面的authParams生成一个AccountAuthService实例。
        AccountAuthService service = AccountAuthManager.getService(activity, authParams);
        Task<AuthAccount> task = service.silentSignIn();

        task
                .addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
                    @Override
                    public void onSuccess(AuthAccount authAccount) {
                        authAccount.getAuthorizationCode();
                        Log.d(TAG, "Authentication succeeded.");
                        getGamePlayer(authAccount.getAuthorizationCode(), isBind);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d(TAG, "Authentication fall."+e.toString());

                        if (e instanceof ApiException) {
                            AccountAuthService service = AccountAuthManager.getService(activity, authParams);
                            Intent intent = service.getSignInIntent();
                            activity.startActivityForResult(intent, HW_ACC_BIND);
                        }
                    }
                });
    }

    /**
     * Uses mActivity, so it needs init to have run. Only onUpdateInfo acts on the result; the
     * market and store-error callbacks have empty bodies.
     */
    public void checkUpdate() {
        Log.d("huawei123", "checkUpdate");
        JosApps.getAppUpdateClient(mActivity).checkAppUpdate(mActivity, new CheckUpdateCallBack() {
            @Override
            public void onMarketInstallInfo(Intent intent) {

            }

            @Override
            public void onMarketStoreError(int i) {

            }

            @Override
            public void onUpdateStoreError(int i) {

            }

            @Override
            public void onUpdateInfo(Intent intent) {
                if (intent != null) {
                    //更新状态码
                    int status = intent.getIntExtra("status", -99);
                    Log.i(TAG, "check update status is:" + status);
                    //返回码
                    int rtnCode = intent.getIntExtra("failcause", -99);
                    //返回信息
                    String rtnMessage = intent.getStringExtra("failreason");

                    // The forced-update flag defaults to false, so an intent without that extra
                    // never leads to the exit below.
                    boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
                    Log.i(TAG, "rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    // The update dialog appears only when the extra is an ApkUpgradeInfo; a
                    // missing or different value is just logged.
                    if (info instanceof ApkUpgradeInfo) {
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        //Check update success and there is a new update. The info is available.
                        if (mActivity!=null) {
                            JosApps.getAppUpdateClient(mActivity).showUpdateDialog(mActivity, upgradeInfo, false);
                        }

                        Log.i("huawei", "check update success and there is a new update");
                    }
                    // When a forced update is cancelled, System.exit(0) ends the process at once
                    // without finishing activities or running further callbacks.
                    Log.i("huawei", "check update isExit=" + isExit );
                    //Mandatory update, exit application
                    if (isExit) {
                        //Exit application
                        System.exit(0);
                    }
                }else{
                    Log.i(TAG, "updatacheck123");
                }
            }
        });
    }

    /**
     * Last product id and payload given to pay. They are written there, while dopay works from its
     * own parameters.
     */
    private         String productId;
    private         String payload;


    /**
     * Checks the payment environment and loads the catalogue only if it is ready. When the account
     * is not signed in, the HW_PAY_LOGIN resolution opens, and its result continues into
     * getGamePlayer rather than retrying the catalogue fetch.
     */
    public void getProductInfoList(Activity activity) {
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();
        // Reset on each call; the catalogue itself goes into productJsonArray and shared
        // preferences, not into this list.
        productInfoList = new ArrayList<>();

        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                String carrierId = result.getCarrierId();
                Log.d("huawei_pay", "isEnvReady");
                getProductInfoListInfo(activity);

            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                        if (status.hasResolution()) {
                            try {
                                Log.d("huawei_pay", "isEnvReadyIapApiException");
                                // A SendIntentException is swallowed, so if the resolution cannot
                                // start, the catalogue simply stays unloaded.
                                status.startResolutionForResult(activity, HW_PAY_LOGIN);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                        Log.d("huawei_pay", "isEnvReadyIapApiExceptionORDER_ACCOUNT_AREA_NOT_SUPPORTED");
                    }
                }
            }
        });
    }

    private List<KuHuaWeiProductInfo> productInfoList;
    private List<KuHuaWeiProductInfo> productInfoList1;
    private List<String> productInfoList2;

    /**
     * Rebuilt by each getProductInfoListInfo call and written to the productInfoLists preference
     * once every returned product has been added.
     */
    private JSONArray productJsonArray;

    /**
     * Reads product ids from the ku_pay_list config value, which must be a JSON array of strings,
     * and queries their consumable details. For example, ["p1","p2"] gives a two-id request. A
     * non-string element fails the cast and, like malformed or missing config, is caught by the
     * outer catch, which only logs.
     */
    public void getProductInfoListInfo(Activity activity) {
        productJsonArray= new JSONArray();

        try {
            KuConfigManager configManager = KuConfigManager.getInstance();
            String ku_pay_list = configManager.getConfigParam("ku_pay_list");
            JSONArray array = new JSONArray(ku_pay_list);
            List<String> productList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String iap = (String) array.get(i);
                productList.add(iap);
            }

            ProductInfoReq req = new ProductInfoReq();
            // Only consumable prices are requested, matching the consumable type used for
            // purchases, owned-purchase queries and consumption below.
            req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
            req.setProductIds(productList);

            Task<ProductInfoResult> task = Iap.getIapClient(activity).obtainProductInfo(req);

            task.addOnSuccessListener(new OnSuccessListener<ProductInfoResult>() {
                        @Override
                        public void onSuccess(ProductInfoResult result) {
                            // This local list shadows the field of the same name, so the field
                            // stays empty here.
                            List<ProductInfo> productInfoList = result.getProductInfoList();
                            for (int i = 0; i < productInfoList.size(); i++) {
                                ProductInfo productInfo = productInfoList.get(i);
                                Gson gson = new Gson();
                                String json = gson.toJson(productInfo);
                                JSONObject jsonObject = new JSONObject();

                                try {
                                    // is_channel is stored as the text "true", and product_name
                                    // and product_title both hold the product name.
                                    jsonObject.put("is_channel", "true");
                                    jsonObject.put("product_id", productInfo.getProductId());
                                    jsonObject.put("product_name", productInfo.getProductName());
                                    jsonObject.put("product_desc", productInfo.getProductDesc());
                                    jsonObject.put("product_title", productInfo.getProductName());
                                    jsonObject.put("product_type", productInfo.getPriceType());
                                    // product_micros is the original price in millionths of the
                                    // currency unit, e.g. 1990000 for 1.99, and
                                    // product_formattedprice is the original localised price text.
                                    jsonObject.put("product_micros", productInfo.getOriginalMicroPrice());
                                    // The same currency is also written to the priceCurrencyCode
                                    // preference on every iteration, so after the loop the
                                    // preference holds the last product's currency.
                                    jsonObject.put("product_code", productInfo.getCurrency());
                                    jsonObject.put("product_formattedprice", productInfo.getOriginalLocalPrice());
                                    //海外SDK货币单位处理
                                    KuSharedPreferencesUtil.setParam(activity, "priceCurrencyCode",productInfo.getCurrency());
                                    productJsonArray.put(jsonObject);
                                } catch (JSONException e) {
                                    Log.d("huawei_pay4", e.getMessage());
                                    // Rethrown unchecked inside the asynchronous success callback,
                                    // so it never reaches this method's outer catch.
                                    throw new RuntimeException(e);
                                }
                            }
                            Log.d("huawei_pay1", "productInfoList:" + productJsonArray.toString());
                            // Written even when no products come back, which replaces any
                            // previously cached catalogue with an empty array.
                            KuSharedPreferencesUtil.setParam(activity, "productInfoLists",productJsonArray.toString());

                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (e instanceof IapApiException) {
                                IapApiException apiException = (IapApiException) e;
                                Log.d("huawei_pay2", apiException.getStatusCode() + apiException.getMessage());

                            }
                        }
                    });
        } catch (Exception e) {
            // Only errors raised while building the request end up here; failures of the
            // asynchronous query go to the failure listener above.
            Log.d("huawei_pay3", e.getMessage());
        }
    }

    /**
     * Starts a purchase by first replaying any owned but unconsumed purchases through
     * queryPurchases, then calling pay with the order id as the developer payload. Both are
     * asynchronous, so the replay does not finish before the new purchase starts, and replayed
     * items also report pay results through afterPaySDK.
     */
    public void huaweiPay(Activity activity, String cpExt, String productId, KuOrderInfo kuOrderInfo){
        printDebugLog("huawei_pay");
        queryPurchases(activity);
        fsOrderInfo = kuOrderInfo;

        pay(activity, productId, kuOrderInfo.getOrderId());
    }



    /**
     * Stores the product and payload, then checks the environment; dopay runs only on success. A
     * not-signed-in account opens the HW_PAY_LOGIN resolution, and that result does not resume the
     * purchase.
     */
    public void pay(Activity activity, String productId, String payload) {
        Log.d("huawei_pay", "pay");
       this.productId =productId;
        this.payload = payload;

        //需要每次点击支付前先调用一次IsEnvReady.判断支付环境是否异常
        Task<IsEnvReadyResult> task = Iap.getIapClient(activity).isEnvReady();

        task.addOnSuccessListener(new OnSuccessListener<IsEnvReadyResult>() {
            @Override
            public void onSuccess(IsEnvReadyResult result) {
                String carrierId = result.getCarrierId();
                Log.d("huawei_pay", "isEnvReady");
                // Uses the parameters captured by this call, not the productId and payload fields,
                // so each call buys the product it was given.
                dopay(activity, productId, payload);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //IapApiException 表示当前环境异常
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    Log.d("huawei_pay", "isEnvReadyIapApiExceptio1n");
                    if (status.getStatusCode() == OrderStatusCode.ORDER_HWID_NOT_LOGIN) {
                        Log.d("huawei_pay", "isEnvReadyIapApiException");
                        if (status.hasResolution()) {
                            try {
                                Log.d("huawei_pay", "isEnvReadyIapApiException");
                                // If the resolution cannot start, the exception is swallowed and
                                // the caller gets no pay result.
                                status.startResolutionForResult(activity, HW_PAY_LOGIN);
                            } catch (IntentSender.SendIntentException exp) {
                            }
                        }
                    } else if (status.getStatusCode() == OrderStatusCode.ORDER_ACCOUNT_AREA_NOT_SUPPORTED) {
                        Log.d("huawei_pay", "isEnvReadyIapApiExceptionORDER_ACCOUNT_AREA_NOT_SUPPORTED");
                    }
                } else {
                    // Failures other than IapApiException are only logged; no failure path of this
                    // method calls afterPaySDK.
                    Log.d("huawei_pay", "isEnvReadyIapApiExceptio12n");

                }
            }
        });
    }

    /**
     * Creates a consumable purchase intent carrying the payload. When the returned status has a
     * resolution, the checkout opens under HW_PAY_DOPAY and onActivityResult handles the outcome.
     */
    public void dopay(Activity activity,String productId, String payload){
        Log.d("huawei_pay", "dopay" + productId);
        PurchaseIntentReq req = new PurchaseIntentReq();
        req.setProductId(productId);
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        req.setDeveloperPayload(payload);
        Task<PurchaseIntentResult> task = Iap.getIapClient(activity).createPurchaseIntent(req);

        task.addOnSuccessListener(new OnSuccessListener<PurchaseIntentResult>() {
                    @Override
                    public void onSuccess(PurchaseIntentResult result) {
                        // Obtain the payment result info.
                        Status status = result.getStatus();
                        // Without a resolution nothing opens and no pay result is reported.
                        if (status.hasResolution()) {
                            try {
                                Log.d("huawei_pay1", "createPurchaseIntent" + result.getReturnCode());

                                Log.d("huawei_pay2", "createPurchaseIntent" + result.getReturnCode());
                                status.startResolutionForResult(activity, HW_PAY_DOPAY);

                            } catch (IntentSender.SendIntentException e) {
                                Log.d("huawei_pay3", "createPurchaseIntent+SendIntentException" + e.getMessage());
                            }
                        }
                    }
                }).
                addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Purchase-intent failures are only logged; afterPaySDK is not called.
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            int returnCode = apiException.getStatusCode();
                            Log.d("huawei_pay4", "createPurchaseIntent"+"status: " + status + "returnCode" + returnCode);

                        }
                    }
                });
    }

    /**
     * Takes the purchase token from the purchase JSON and consumes it, so the consumable can be
     * bought again. If the JSON does not parse, the token stays empty and the consume request is
     * still sent.
     */
    public void consumeOwnedPurchase(Activity activity,String inAppPurchaseData){ ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
        String purchaseToken = "";
        try {
            InAppPurchaseData inApp = new InAppPurchaseData(inAppPurchaseData);
            purchaseToken = inApp.getPurchaseToken();
        } catch (JSONException e) {
        }

        req.setPurchaseToken(purchaseToken);
        Task<ConsumeOwnedPurchaseResult> task = Iap.getIapClient(activity).consumeOwnedPurchase(req);

        // The consume outcome is only logged, with no retry; an unconsumed item turns up again in
        // the next queryPurchases.
        task.addOnSuccessListener(new OnSuccessListener<ConsumeOwnedPurchaseResult>() {
            @Override
            public void onSuccess(ConsumeOwnedPurchaseResult result) {
                // Consume success
                Log.d("huawei_pay", "consumeOwnedPurchase");
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        if (e instanceof IapApiException) {
                            IapApiException apiException = (IapApiException) e;
                            Status status = apiException.getStatus();
                            int returnCode = apiException.getStatusCode();
                            Log.d("huawei_pay", "consumeOwnedPurchase"+"status: " + status + "returnCode" + returnCode);

                        }
                    }
                });

    }
    /**
     * Set by bind; getGamePlayer's bind failure path calls it, and onLoginSuccess passes it to
     * doAccountBind.
     */
    KuGameBindListener bindListener;

    /**
     * Single point where purchase outcomes reach KuWorkManager. On success the errorCode and
     * errorMsg arguments are ignored.
     */
    public void afterPaySDK(Activity activity, boolean isSuccess, int errorCode, String errorMsg) {
        if (isSuccess) {
            KuWorkManager.getInstance().onPaySuccess(activity);
        } else {
            KuWorkManager.getInstance().onPayFailed(activity, errorCode, errorMsg);

        }
    }
//查询用户未处理完成的订单
    public void queryPurchases(Activity activity) {
        // Fetches owned consumables, meaning paid but not yet consumed purchases, and replays each
        // through payNotify so the server is told and the item consumed. Data and signatures are
        // paired by index. Only exceptions thrown by payNotify for one item are swallowed, so the
        // loop moves on to the next.
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setPriceType(IapClient.PriceType.IN_APP_CONSUMABLE);
        Task<OwnedPurchasesResult> task = Iap.getIapClient(activity).obtainOwnedPurchases(req);

        task.addOnSuccessListener(new OnSuccessListener<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                // Obtain the user's owned goods information execute callback method to notify the CP.
                if (result != null && result.getInAppPurchaseDataList() != null) {
                    for (int i = 0; i < result.getInAppPurchaseDataList().size(); i++) {
                        String inAppPurchaseDataStr = result.getInAppPurchaseDataList().get(i);
                        String signature = result.getInAppSignature().get(i);
                        try {
                            payNotify(activity,inAppPurchaseDataStr,signature);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed query is dropped without logging or reporting, so pending purchases
                // wait for the next call.
                if (e instanceof IapApiException) {
                    IapApiException apiException = (IapApiException) e;
                    Status status = apiException.getStatus();
                    int returnCode = apiException.getStatusCode();
                }
            }
        });
    }


    /**
     * Always passes isCallback as true, so every server response both consumes the purchase and
     * reports a pay result.
     */
    public void payNotify(Activity activity, String inAppPurchaseData, String inAppPurchaseDataSignature) {
        payNotifyRequest(activity,inAppPurchaseData,inAppPurchaseDataSignature, true);
    }

    /**
     * Sends the purchase data and its signature to the SDK server through KuRequestManager; state
     * 0 means the server accepted the purchase.
     */
    private void payNotifyRequest(final Activity activity, final String inAppPurchaseData, final String inAppPurchaseDataSignature, final boolean isCallback) {
        KuRequestManager.getInstance().callHuaWeiPayNotifyRequest(activity, inAppPurchaseData, inAppPurchaseDataSignature, new IKuRequestCallback() {
            @Override
            public void onFusionSDKRequestCallback(int state, String msg, Map<String, Object> data) {
                if (state == 0) {
                    printDebugLog("支付通知成功：inAppPurchaseData:" + inAppPurchaseData + ",inAppPurchaseDataSignature:" + inAppPurchaseDataSignature);

                    if (isCallback) {
                        // Consumed only after the server has answered, so a purchase whose
                        // notification never completes stays owned and is replayed by the next
                        // queryPurchases.
                        consumeOwnedPurchase(activity,inAppPurchaseData);

                        String errorMsg = KuUtil.getReflectResString(activity, "ku_game_pay_gp_pay_success_tip");
                        afterPaySDK(activity, true, 1, errorMsg);
                    }




                } else {
                    if (isCallback) {
                        // A rejected purchase is still consumed and reported as failed with code
                        // 14002 and the server's message, so it will not be replayed later.
                        consumeOwnedPurchase(activity,inAppPurchaseData);
                        afterPaySDK(activity, false, 14002, msg);
                    }
                }
            }
        });
    }

    /**
     * Puts the player's openId under both accountID and openId, along with the authorization code.
     * A login sends this map to the server and stores the returned account. A bind passes it to
     * doAccountBind with the guest user id and login token read through KuUtil.
     */
    private void onLoginSuccess(Activity activity, String accountID,  String AuthorizationCode , Boolean isBind) {
        HashMap<String, String> ext = new HashMap<>();
        ext.put("accountID", accountID);
        ext.put("openId", accountID);
        ext.put("AuthorizationCode", AuthorizationCode);
        Log.d(TAG, "getOpenId.wonLoginSuccess");

        // This is the Boolean parameter; inside the callback below, a local int with the same name
        // shadows it.
        if (!isBind) {
            KuRequestManager.getInstance().callLoginRequest(activity, "", "", KuLoginType.LOGIN_KU_HUAWEI, ext, new IKuRequestCallback() {
                @Override
                public void onFusionSDKRequestCallback(int state, String msg, Map<String, Object> data) {
                    if (state == 0) {
                        // String.valueOf turns a missing key into the text "null" rather than
                        // failing.
                        String userId = String.valueOf(data.get("userId"));
                        String userName = String.valueOf(data.get("username"));
                        // The login response must carry isBind as an Integer; a missing or
                        // differently typed value throws here, after userId and userName have already
                        // been read.
                        int isBind = (int) data.get("isBind");
                        String userToken = String.valueOf(data.get("loginToken"));
                        // Saves the account and then marks the Huawei account as bound with "1" on
                        // every successful login, whatever isBind the server returned.
                        KuUtil.setHuaweiAccount(activity, userId, userId, userName, userToken, isBind);
                        // 设置是否绑定了华为账号
                        KuUtil.setHuaweiBind(activity, "1");
                        // 通知登录成功

                        KuWorkManager.getInstance().onLoginSuccess(activity,KuLoginType.LOGIN_KU_HUAWEI, data);
                    } else {
                        // A server-side login failure only shows a tip; KuWorkManager is not told.
                        KuUtil.showTip(activity, msg);
                    }
                }
            });
        } else {
            KuWorkManager.getInstance().doAccountBind(activity, "", KuLoginType.LOGIN_KU_HUAWEI+"", "", KuUtil.getGuestUserId(activity), KuUtil.getLoginToken(activity), ext, false, bindListener);
        }
    }

    /**
     * Shows the message as a tip after logging; KuWorkManager is not told of the failure.
     */
    private void onLoginFailed(Activity activity, int errorCode, String errorMsg) {
        KuLog.e("login fail or cancel about Google Play, code: "+ errorCode+ " msg: "+ errorMsg);
        KuUtil.showTip(activity, errorMsg);
    }

    @Override
    public String setLogTag() {
        return "huawei_pay";
    }

    /**
     * Turns a sign-in into the player's openId and passes it, with the authorization code and bind
     * flag, to onLoginSuccess. It uses mActivity rather than the activity that produced the
     * sign-in.
     */
    public void getGamePlayer(String AuthorizationCode , Boolean isBind) {
        Task<Player> task = Games.getPlayersClient(mActivity).getGamePlayer();
        task.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                //Get openId successful.
                Log.d(TAG, "getOpenId.1");
                String openId = player.getOpenId();
                onLoginSuccess(mActivity, openId, AuthorizationCode, isBind);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String statusInfo = "rtnCode:" + apiException.getStatusCode();
                    Log.d(TAG, "getOpenId.ApiException" + statusInfo);

                    // Status 7400 is dropped silently, so neither the bind listener nor the login
                    // tip fires. Other ApiException statuses go to onBindFailed(false) for a bind
                    // or to onLoginFailed, and other exception types are dropped.
                    if (7400 != apiException.getStatusCode()) {
                        if (isBind) {
                            bindListener.onBindFailed(false);
                        } else {
                            onLoginFailed(mActivity, apiException.getStatusCode(), statusInfo);
                        }
                    }
                }
            }
        });
    }

    /**
     * The host activity must forward every result here. Four request codes are handled in separate
     * if blocks, and any other code passes through untouched.
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent data) {

        Log.d("huawei_pay", "onActivityResultonActivityResult" + resultCode);

        // The pay-environment sign-in result is parsed from its JSON extra. On status 0 it
        // continues into getGamePlayer with the current isBind, which performs a login or a bind;
        // the purchase or catalogue fetch that needed the sign-in is not restarted.
        if(requestCode == HW_PAY_LOGIN){
            if (data == null) {
                //操作失败返回的data为空
                return;
            }
            String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
            if (TextUtils.isEmpty(jsonSignInResult)) {
                return;
            }
            try {
                AccountAuthResult signInResult = new AccountAuthResult().fromJson(jsonSignInResult);
                if (0 == signInResult.getStatus().getStatusCode()) {
                    Log.d(TAG, "Sign in success.");
                    getGamePlayer(signInResult.getAccount().getAuthorizationCode(), isBind);
                } else {
                    Log.d(TAG, "Sign in failed: " + signInResult.getStatus().getStatusCode());
                }
            } catch (JSONException e) {

            }
        }

        // 登录成功
        if (HW_ACC_LOGIN==requestCode) {
            // The account result is parsed here only to test for success; handleSignInResult
            // parses the same intent again to get the authorization code. A failed or cancelled
            // sign-in is ignored without notifying anyone.
            Task<AuthAccount> result = AccountAuthManager.parseAuthResultFromIntent(data);
            if (result.isSuccessful()) {
                Log.d(TAG, "Sign in success.");
                handleSignInResult(activity, data);
            }
        }

        if (HW_ACC_BIND==requestCode) {
            // Same as the login branch but sent to handleSignInResultBind; a failed interactive
            // sign-in here does not call bindListener.
            Task<AuthAccount> result = AccountAuthManager.parseAuthResultFromIntent(data);
            if (result.isSuccessful()) {
                Log.d(TAG, "Sign in success.");
                handleSignInResultBind(activity, data);
            }
        }

        if(requestCode == HW_PAY_DOPAY){
            // A missing result ends the flow without calling afterPaySDK, so the caller receives
            // no pay result.
            if (data == null) {
                //操作失败返回的data为空
                Log.d("huawei_pay", "HW_PAY_DOPAYdata in null");

                return;
            }

            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data);
            Log.d("huawei_pay", "HW_PAY_DOPAY"+purchaseResultInfo.getReturnCode());
            // Cancel reports a failure with the cancel code. Owned, failed and 1 fall through to
            // queryPurchases, which replays unconsumed purchases instead of reporting failure, so
            // nothing is reported if none are owned. Success sends the returned data and signature
            // to the server, and any other code reports nothing.
            switch (purchaseResultInfo.getReturnCode()) {
                case OrderStatusCode.ORDER_STATE_CANCEL:
                    // 用户取消
                    afterPaySDK(activity, false, OrderStatusCode.ORDER_STATE_CANCEL, purchaseResultInfo.getErrMsg());
                    break;
                case OrderStatusCode.ORDER_PRODUCT_OWNED:
                    // 已经拥有该商品
                case OrderStatusCode.ORDER_STATE_FAILED:
                    // 支付失败
                case 1:
                    queryPurchases(activity);
                    break;
                case OrderStatusCode.ORDER_STATE_SUCCESS:
                    payNotify(activity,purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Parses the interactive sign-in intent and then starts the login through getGamePlayer, with
     * the bind flag fixed to false. It also fetches player details in currentPlayerInfo as a
     * separate, independent query. A parse failure is ignored.
     */
    private void handleSignInResult(final Activity activity, Intent data) {
        if (data == null) {
            return;
        }
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId huaweiAccount) {
                getGamePlayer(huaweiAccount.getAuthorizationCode(), false);
                currentPlayerInfo(activity, huaweiAccount);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }

    /**
     * Same as handleSignInResult but with the bind flag fixed to true, so getGamePlayer's result
     * goes to doAccountBind or bindListener.
     */
    private void handleSignInResultBind(final Activity activity, Intent data) {
        if (data == null) {
            return;
        }
        Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
        authHuaweiIdTask.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId huaweiAccount) {
                getGamePlayer(huaweiAccount.getAuthorizationCode(), true);
                currentPlayerInfo(activity, huaweiAccount);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

            }
        });
    }



    /**
     * Queries the current player again and puts the display name, player id, openId, signature
     * timestamp, level, player signature and a fixed channelVersion of "40" into a map that is
     * written to the log; a failed query is ignored.
     */
    private void currentPlayerInfo(Activity context, AuthHuaweiId authHuaweiId) {

        Games.getPlayersClient(context).getGamePlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                //Successfully obtain player information
                Log.d(TAG, "getPlayerInfo Success, player info: " + player.toString());
                HashMap<String, String> extraParam = new HashMap<>();
                extraParam.put("accountName", player.getDisplayName());
                extraParam.put("PlayerId", player.getPlayerId());
                extraParam.put("openID", player.getOpenId());
                extraParam.put("ts", player.getSignTs());
                extraParam.put("playerLevel", String.valueOf(player.getLevel()));
                extraParam.put("token", player.getPlayerSign());
                extraParam.put("channelVersion", "40");
                Log.d(TAG, "getPlayerInfo Success, player info: " + extraParam.toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Failed to obtain player information
                boolean isApiException = e instanceof ApiException;
            }
        });
    }










}
