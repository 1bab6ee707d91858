// Stand-in for the overseas game SDK's server, on 127.0.0.1 (POST <url>/login, /bind, /password,
// /role, /huawei/pay/notify; JSON in, {state, msg, data} out). Users, their SDK account passwords and
// roles, and delivered purchases are its own data; answers are computed from the requests.
package com.jz.overseasdk.server

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.Base64
import java.util.UUID

class OverseasServerStandIn : AutoCloseable {
    /**
     * accounts: login type (KuLoginType) -> the platform's account id (Huawei openId, guest device id,
     * SDK account name); password: the SDK account's; role: the latest role submitted.
     */
    class User(val userId: String, var loginToken: String, val accounts: MutableMap<String, String>) {
        var password = ""
        var role: JSONObject? = null
    }

    val users = mutableListOf<User>()

    /** Purchase token -> order id (developer payload) of each purchase delivered after a pay notify. */
    val delivered = mutableMapOf<String, String>()

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${http.address.port}/api"

    init {
        route("/login", ::login)
        route("/bind", ::bind)
        route("/password", ::changePassword)
        route("/role", ::role)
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

    /**
     * Huawei (9) needs an openId and an authorization code, a guest (1) a device id, an SDK account (2)
     * a bound account and its password; a new login token each time.
     */
    private fun login(req: JSONObject): JSONObject {
        val type = req.getInt("loginType").toString()
        val ext = req.getJSONObject("ext")
        val user = if (type == "2") {
            users.find { it.accounts[type] == req.optString("account") && it.password == req.optString("password") }
                ?: return answer(1, "wrong account or password")
        } else {
            val id = when (type) {
                "9" -> ext.optString("openId").takeIf { ext.optString("AuthorizationCode").isNotEmpty() }
                "1" -> ext.optString("deviceId")
                else -> null
            }
            if (id.isNullOrEmpty()) return answer(1, "login refused")
            users.find { it.accounts[type] == id }
                ?: User((10001 + users.size).toString(), "", mutableMapOf(type to id)).also { users += it }
        }
        user.loginToken = UUID.randomUUID().toString()
        return answer(0, "ok", JSONObject().put("userId", user.userId).put("username", "ku${user.userId}")
            .put("isBind", if ("2" in user.accounts) 1 else 0).put("loginToken", user.loginToken))
    }

    private fun loggedIn(req: JSONObject) = users.find { it.userId == req.optString("userId") && it.loginToken == req.optString("token") }

    /** A platform's account by ext's openId; an SDK account (2) by account, with its password. */
    private fun bind(req: JSONObject): JSONObject {
        val user = loggedIn(req) ?: return answer(1, "not logged in")
        val type = req.getString("bindType")
        val sdk = type == "2"
        val id = if (sdk) req.optString("account") else req.getJSONObject("ext").optString("openId")
        if (sdk && req.optString("password").isEmpty()) return answer(1, "password needed")
        if (id.isEmpty() || users.any { it.accounts[type] == id }) return answer(1, "account already bound")
        user.accounts[type] = id
        if (sdk) user.password = req.getString("password")
        return answer(0, "ok")
    }

    private fun changePassword(req: JSONObject): JSONObject {
        val user = loggedIn(req) ?: return answer(1, "not logged in")
        if ("2" !in user.accounts || user.password != req.optString("oldPassword")) return answer(1, "wrong password")
        if (req.optString("newPassword").isEmpty()) return answer(1, "password needed")
        user.password = req.getString("newPassword")
        return answer(0, "password changed")
    }

    private fun role(req: JSONObject): JSONObject {
        val user = loggedIn(req) ?: return answer(1, "not logged in")
        user.role = req.getJSONObject("role")
        println("overseas server stand-in: user ${user.userId} role ${user.role}")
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
