// Stand-in for the overseas game SDK's server, on 127.0.0.1 (POST <url>/login, /bind,
// /huawei/pay/notify; JSON in, {state, msg, data} out). Users and delivered purchases are its own
// data; answers are computed from the requests.
package com.jz.overseasdk.server

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

class OverseasServerStandIn : AutoCloseable {
    /** accounts: login type (KuLoginType) -> the platform's account id (Huawei openId, guest device id). */
    class User(val userId: String, var loginToken: String, val accounts: MutableMap<String, String>)

    val users = mutableListOf<User>()

    /** Purchase token -> order id (developer payload) of each purchase delivered after a pay notify. */
    val delivered = mutableMapOf<String, String>()

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${http.address.port}/api"

    init {
        route("/login", ::login)
        route("/bind", ::bind)
        route("/huawei/pay/notify", ::payNotify)
        http.start()
    }

    override fun close() = http.stop(0)

    private fun route(path: String, handle: (JSONObject) -> JSONObject) = http.createContext("/api$path") { ex ->
        val answer = try {
            synchronized(this) { handle(JSONObject(ex.requestBody.readBytes().decodeToString())) }
        } catch (e: Exception) {
            answer(1, "bad request: ${e.message}")
        }
        val bytes = answer.toString().toByteArray()
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(state: Int, msg: String, data: JSONObject = JSONObject()) =
        JSONObject().put("state", state).put("msg", msg).put("data", data)

    /** Huawei (9) needs an openId and an authorization code, a guest (1) a device id; a new login token each time. */
    private fun login(req: JSONObject): JSONObject {
        val type = req.getInt("loginType").toString()
        val ext = req.getJSONObject("ext")
        val id = when (type) {
            "9" -> ext.optString("openId").takeIf { ext.optString("AuthorizationCode").isNotEmpty() }
            "1" -> ext.optString("deviceId")
            else -> null
        }
        if (id.isNullOrEmpty()) return answer(1, "login refused")
        val user = users.find { it.accounts[type] == id }
            ?: User((10001 + users.size).toString(), "", mutableMapOf(type to id)).also { users += it }
        user.loginToken = UUID.randomUUID().toString()
        return answer(0, "ok", JSONObject().put("userId", user.userId).put("username", "ku${user.userId}")
            .put("isBind", if ("2" in user.accounts) 1 else 0).put("loginToken", user.loginToken))
    }

    private fun bind(req: JSONObject): JSONObject {
        val user = users.find { it.userId == req.optString("userId") && it.loginToken == req.optString("token") }
            ?: return answer(1, "not logged in")
        val type = req.getString("bindType")
        val id = req.getJSONObject("ext").optString("openId")
        if (id.isEmpty() || users.any { it.accounts[type] == id }) return answer(1, "account already bound")
        user.accounts[type] = id
        return answer(0, "ok")
    }

    /** Checks the store's signature (base64 SHA-256 of the data) and delivers each purchase once. */
    private fun payNotify(req: JSONObject): JSONObject {
        val data = req.getString("inAppPurchaseData")
        val digest = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(data.toByteArray()))
        if (digest != req.optString("inAppDataSignature")) return answer(1, "bad signature")
        val purchase = JSONObject(data)
        val orderId = purchase.getString("developerPayload")
        if (delivered.putIfAbsent(purchase.getString("purchaseToken"), orderId) != null) return answer(1, "already delivered")
        return answer(0, "ok", JSONObject().put("orderId", orderId))
    }
}
