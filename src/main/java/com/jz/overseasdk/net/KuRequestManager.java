/*
 * Sends every overseas-SDK server call as a JSON POST to the ku_server_url config param plus a
 * path. Each call* method builds a map body and hands it to post. post sends the request on
 * OkHttp's threads, and answer turns the reply into a state, a message and a flat map. The
 * callback is always posted to the main looper, with state -1 for a network failure or a reply
 * that is not JSON.
 */
package com.jz.overseasdk.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.jz.overseasdk.callback.IKuRequestCallback;
import com.jz.overseasdk.info.KuRoleInfo;
import com.jz.overseasdk.manager.KuConfigManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Calls the overseas SDK's server (config param ku_server_url): a JSON body is posted, the answer
 * is {state, msg, data}; state -1 when the server can't be reached or answers no JSON.
 */
public class KuRequestManager {
    /**
     * Media type of every request body.
     */
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Created on the first getInstance call; the client and main handler are shared by all calls.
     */
    private static KuRequestManager instance;
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Built on the main looper, so every callback runs on the main thread whichever thread made
     * the call.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static KuRequestManager getInstance() {
        if (instance == null) {
            instance = new KuRequestManager();
        }
        return instance;
    }

    public void callLoginRequest(Activity activity, String account, String password, int loginType, Map<String, String> ext, IKuRequestCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("loginType", loginType);
        body.put("account", account);
        body.put("password", password);
        // ext is a nested map in the body, sent as a JSON object under "ext".
        body.put("ext", ext);
        post("/login", body, callback);
    }

    /**
     * Binds an account of bindType to the user, who proves the login with token: a platform's
     * account in ext (its openId), an SDK account by account and password.
     */
    public void callBindRequest(Activity activity, String bindType, String account, String password, String userId, String token, Map<String, String> ext, IKuRequestCallback callback) {
        // The same body shape serves a platform bind (account and password may be null, ext
        // carries its ids) and an SDK-account bind.
        Map<String, Object> body = new HashMap<>();
        body.put("bindType", bindType);
        body.put("account", account);
        body.put("password", password);
        body.put("userId", userId);
        body.put("token", token);
        body.put("ext", ext);
        post("/bind", body, callback);
    }

    public void callChangePasswordRequest(Activity activity, String userId, String token, String oldPassword, String newPassword, IKuRequestCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("token", token);
        body.put("oldPassword", oldPassword);
        body.put("newPassword", newPassword);
        post("/password", body, callback);
    }

    /** The logged-in user's game role. */
    public void callRoleRequest(Activity activity, String userId, String token, KuRoleInfo roleInfo, IKuRequestCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("userId", userId);
        body.put("token", token);
        // The role goes in as the JSONObject from toJson, so unset strings are missing from
        // "role".
        body.put("role", roleInfo.toJson());
        post("/role", body, callback);
    }

    public void callHuaWeiPayNotifyRequest(Activity activity, String inAppPurchaseData, String inAppDataSignature, IKuRequestCallback callback) {
        Map<String, Object> body = new HashMap<>();
        body.put("inAppPurchaseData", inAppPurchaseData);
        body.put("inAppDataSignature", inAppDataSignature);
        post("/huawei/pay/notify", body, callback);
    }

    private void post(String path, Map<String, Object> body, final IKuRequestCallback callback) {
        // The url is read at every call and joined with no separator: a base "X" with "/role"
        // gives "X/role", so the base must not end in a slash.
        Request request = new Request.Builder()
                .url(KuConfigManager.getInstance().getConfigParam("ku_server_url") + path)
                .post(RequestBody.create(new JSONObject(body).toString(), JSON))
                .build();
        // enqueue returns at once and the callbacks below run on OkHttp's threads, never the
        // caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException, such as no connection or a timeout, becomes state -1 with the
                // exception's message.
                answer(callback, -1, e.getMessage(), null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body is closed when the block ends, even after a parse error.
                try (ResponseBody responseBody = response.body()) {
                    // The body is parsed whatever the HTTP status, so an error page that is JSON
                    // still gives its own state.
                    JSONObject answer = new JSONObject(responseBody.string());
                    // A missing state gives -1 and a missing msg gives "". A data value that is
                    // not an object gives null, which answer turns into an empty map.
                    answer(callback, answer.optInt("state", -1), answer.optString("msg"), answer.optJSONObject("data"));
                } catch (JSONException e) {
                    // A body that is not JSON becomes state -1, with the message starting "bad
                    // answer: ".
                    answer(callback, -1, "bad answer: " + e.getMessage(), null);
                }
            }
        });
    }

    private void answer(final IKuRequestCallback callback, final int state, final String msg, JSONObject data) {
        // A new map for each answer, so callbacks never share one.
        final Map<String, Object> map = new HashMap<>();
        if (data != null) {
            for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Values are copied as they are, so a nested object or array stays a JSONObject or
                // JSONArray in the map.
                map.put(key, data.opt(key));
            }
        }
        // Posting to the main handler is what keeps the callback's main-thread promise, since this
        // runs on an OkHttp thread.
        mainHandler.post(() -> callback.onFusionSDKRequestCallback(state, msg, map));
    }
}
