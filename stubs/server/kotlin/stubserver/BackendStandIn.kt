package stubserver

import com.renrinex.android.asdk.core.manager.HostConfig
import com.sun.net.httpserver.HttpExchange
import com.tencent.beacon.base.util.b
import com.tencent.beacon.pack.EventRecordV2
import com.tencent.beacon.pack.RequestPackageV2
import com.tencent.beacon.pack.a_2
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonObject
import okhttp3.tls.HandshakeCertificates
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Stand-in for the SDK's backend, which is not here: an HTTPS server on this machine speaking the
 * protocol of NetManager, RequestJsonBuilder and NetCore (`POST /asdk/api`) and taking `/app/report`.
 * Every answer is computed from the request and the data file; orders are kept once created and stay
 * unpaid unless a test calls [markPaid].
 */
class BackendStandIn(private val port: Int = 443, dataFile: File = File("stubs/server/backend-data.json")) {
    private val apps = Json.parseToJsonElement(dataFile.readText()).jsonObject.getValue("apps").jsonArray.map { it.jsonObject }
    private val orders = ConcurrentHashMap<String, Order>()
    private val logins = ConcurrentHashMap<String, String>()
    private val random = SecureRandom()
    private var server: HttpsServer? = null
    private val released = CountDownLatch(1)
    /** A test's own setting: get_open_info answers are held until [stop] (a hanging network). */
    @Volatile var stallOpenInfo = false

    /** Bodies posted to /app/report, in arrival order. */
    val reports: MutableList<ByteArray> = Collections.synchronizedList(mutableListOf())
    /** The Beacon events unpacked from [reports]. */
    val reportedEvents: MutableList<EventRecordV2> = Collections.synchronizedList(mutableListOf())

    private class Order(val app: JsonObject, val req: JsonObject, val hyOrderId: String, @Volatile var status: Int = UNPAID, @Volatile var verifyStatus: Int = 0)

    private class Refused(val code: Int, message: String) : Exception(message)

    fun start(): BackendStandIn {
        val hosts = HostConfig.apiHosts + HostConfig.reportHosts + apps.flatMap { app ->
            app.getValue("hosts").jsonObject.values.flatMap { list -> list.jsonArray.map { it.jsonPrimitive.content } }
        } + apps.flatMap { app -> app.getValue("login_methods").jsonArray.mapNotNull { m -> m.jsonObject["url"]?.let { java.net.URI(it.jsonPrimitive.content).host } } } +
            apps.flatMap { app -> app.getValue("pay_channels").jsonArray.mapNotNull { c -> c.jsonObject["pay_page"]?.let { java.net.URI(it.jsonPrimitive.content).host } } } +
            JalnotroOrderApi.HOST
        // The device's HTTPDNS setting (MSDKDnsResolver stand-in) points these hosts at this machine.
        hosts.forEach { System.setProperty("asdk.dns.$it", "127.0.0.1") }
        val tls = HandshakeCertificates.Builder().heldCertificate(standInCertificate("backend", hosts + "localhost")).build()
        server = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            httpsConfigurator = HttpsConfigurator(tls.sslContext())
            executor = Executors.newCachedThreadPool()
            createContext("/asdk/api") { reply(it, api(it)) }
            createContext(JalnotroOrderApi.PATH, JalnotroOrderApi::handle)
            createContext("/pay") { page(it, payPage(it.requestURI.rawQuery.orEmpty().substringAfter("order_id="))) }
            createContext("/login") { page(it, loginPage(it)) }
            createContext("/app/report") {
                val body = it.requestBody.readBytes()
                reports.add(body)
                val events = RequestPackageV2().apply { readFrom(a_2(b.a(body, 2))) }.events.also { e -> reportedEvents.addAll(e) }
                println("report stand-in (${it.requestHeaders.getFirst("Host")}): ${events.map { e -> "${e.eventCode} ${e.params}" }}")
                reply(it, buildJsonObject { put("serverTime", System.currentTimeMillis()) })
            }
            start()
        }
        println("backend stand-in: https on 127.0.0.1:$port for $hosts")
        return this
    }

    fun stop() {
        released.countDown()
        server?.stop(0)
        server = null
    }

    /** A test's own call: the order's payment went through (query_order then reports status 4). */
    fun markPaid(orderId: String) {
        orders.getValue(orderId).status = PAID
    }

    /** A login finished on the login page: get_open_info for [loginId] then answers with the user. */
    fun bindLogin(loginId: String, openId: String) {
        logins[loginId] = openId
    }

    /**
     * The web pay page of an order (by hy order id): it only leads back to the game through the app's
     * `return_scheme`; the order stays unpaid unless a test calls [markPaid].
     */
    private fun payPage(hyOrderId: String): String {
        val (id, order) = orders.entries.firstOrNull { it.value.hyOrderId == hyOrderId } ?: return "Unknown order"
        val back = "${order.app.str("return_scheme")}://common?order_id=$id&status="
        return "Order $id: ${order.req.str("product_id")} <a href=\"${back}succeed\">Done</a> <a href=\"${back}canceled\">Cancel</a>"
    }

    /** The web login page: GET gives its form; the form's POST (app_id, request_id, email) signs request_id in as that user. */
    private fun loginPage(ex: HttpExchange): String {
        val post = ex.requestMethod == "POST"
        val q = (if (post) ex.requestBody.readBytes().toString(Charsets.UTF_8) else ex.requestURI.rawQuery.orEmpty()).split('&')
            .associate { java.net.URLDecoder.decode(it.substringBefore('='), "UTF-8") to java.net.URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
        val app = apps.firstOrNull { it.str("app_id") == q["app_id"] } ?: return "Unknown app"
        val id = q["request_id"].orEmpty()
        if (!post) return """<form method="post" action="/login"><input type="hidden" name="app_id" value="${q["app_id"]}">""" +
            """<input type="hidden" name="request_id" value="$id">Email <input name="email"> <button>Sign in</button></form>"""
        val user = app.getValue("users").jsonArray.map { it.jsonObject }.firstOrNull { it.str("email") == q["email"] } ?: return "Unknown account"
        bindLogin(id, user.str("open_id"))
        println("backend stand-in: web login $id signed in as ${user.str("open_id")}")
        return "Signed in as ${user.str("name")}. Close this page to return to the game."
    }

    private fun api(ex: HttpExchange): JsonObject {
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val appId = ex.requestHeaders.getFirst("app_id")
        var method = "?"
        val answer = try {
            val whole = Json.parseToJsonElement(String(decode(Json.parseToJsonElement(body).str("req")))).jsonObject
            method = whole.str("method")
            val plain = unmask(whole.str("value"), whole.str("iv"))
            // The first 8 bytes are the client's timestamp.
            val req = Json.parseToJsonElement(String(plain, 8, plain.size - 8, Charsets.UTF_8)).jsonObject
            val app = apps.firstOrNull { it.str("app_id") == appId } ?: throw Refused(1001, "unknown app id $appId")
            val key = app.str("private_key")
            val sign = ex.requestHeaders.getFirst("sign")
            // init_asdk is signed before the client has the key.
            if (sign != md5(body + key) && !(method == "init_asdk" && sign == md5(body))) throw Refused(1002, "bad sign")
            ok(answer(method, app, req))
        } catch (e: Refused) {
            refused(e.code, e.message!!)
        } catch (e: Exception) {
            refused(1000, "bad request: $e")
        }
        println("backend stand-in: $method app=$appId -> retcode ${answer.getValue("retcode")} ${answer.str("errmsg")}")
        return answer
    }

    private fun answer(method: String, app: JsonObject, req: JsonObject): JsonObject = when (method) {
        "init_asdk" -> buildJsonObject {
            putJsonObject("encryption") {
                put("private_key", app.str("private_key"))
                put("apk_sign", app.str("apk_sign"))
                put("debug_apk_sign", app.str("debug_apk_sign"))
            }
            put("hosts", app.getValue("hosts"))
            put("login_method_list", app.getValue("login_methods"))
            put("package_names", app.getValue("package_names"))
        }
        "get_pay_list" -> buildJsonObject { put("channels", app.getValue("pay_channels")) }
        "get_config" -> buildJsonObject { put("retcode", 0); put("errmsg", ""); put("config", app.getValue("config")) }
        "get_product" -> {
            val ids = req.getValue("product_ids").jsonArray.map { it.jsonPrimitive.content }
            buildJsonObject { put("products", JsonObject(products(app).filterKeys { it in ids })) }
        }
        "create_order" -> {
            val product = products(app)[req.str("product_id")] ?: throw Refused(2001, "unknown product ${req.str("product_id")}")
            val channel = app.getValue("pay_channels").jsonArray.map { it.jsonObject }
                .firstOrNull { it.getValue("id").jsonPrimitive.long == req.getValue("channel_id").jsonPrimitive.long }
                ?: throw Refused(2002, "unknown pay channel ${req.getValue("channel_id")}")
            val order = Order(app, req, "hy" + UUID.randomUUID().toString().replace("-", "").take(16))
            if (orders.putIfAbsent(req.str("order_id"), order) != null) throw Refused(2003, "order ${req.str("order_id")} exists")
            buildJsonObject {
                put("hy_order_id", order.hyOrderId)
                channel["pay_page"]?.let { put("pay_url", "${it.jsonPrimitive.content}?order_id=${order.hyOrderId}") }
                put("channel_product_id", product.str("id"))
                put("amount", product.str("price"))
                put("currency", product.str("unit"))
                put("payload", order.hyOrderId)
            }
        }
        "verify" -> {
            val order = orders[req.str("order_id")] ?: throw Refused(2004, "unknown order ${req.str("order_id")}")
            if (order.status == PAID) order.verifyStatus = 1
            buildJsonObject {
                put("retcode", if (order.status == PAID) 0 else 2005)
                put("errmsg", if (order.status == PAID) "" else "order not paid")
                put("verify_status", order.verifyStatus)
            }
        }
        "query_order" -> buildJsonObject {
            putJsonObject("orders") {
                for (id in req.getValue("order_ids").jsonArray.map { it.jsonPrimitive.content }) {
                    val order = orders[id] ?: continue
                    putJsonObject(id) {
                        put("order_id", id)
                        put("product_id", order.req.str("product_id"))
                        put("user_id", order.req.str("user_id"))
                        put("channel_id", order.req.getValue("channel_id"))
                        put("channel_order_id", order.hyOrderId)
                        put("status", order.status)
                        put("verify_status", order.verifyStatus)
                    }
                }
            }
        }
        "login" -> {
            val user = user(app, req["open_id"]?.jsonPrimitive?.content)
            // An account the backend knows but has bound to no user yet: signed in, no user.
            val unbound = app["unbound_open_ids"]?.jsonArray?.any { it.jsonPrimitive.content == req.str("open_id") } == true
            buildJsonObject {
                put("retcode", if (user == null && !unbound) 2006 else 0)
                put("errmsg", if (user == null && !unbound) "unknown user" else "")
                if (user != null || unbound) put("token", token())
                if (user != null) put("user", user)
            }
        }
        "get_open_info" -> {
            if (stallOpenInfo) released.await()
            val user = user(app, logins[req.str("login_id")])
            buildJsonObject {
                put("retcode", if (user == null) 2007 else 0)
                put("errmsg", if (user == null) "login not finished" else "")
                if (user != null) {
                    putJsonObject("open_info") { put("open_id", user.str("open_id")); put("token", token()); put("union_id", user.str("union_id")) }
                    put("user_info", user)
                }
            }
        }
        else -> throw Refused(1003, "unknown method $method")
    }

    private fun products(app: JsonObject) = app.getValue("products").jsonArray.associate { it.jsonObject.str("id") to it.jsonObject }

    private fun user(app: JsonObject, openId: String?) = app.getValue("users").jsonArray.map { it.jsonObject }.firstOrNull { it.str("open_id") == openId }

    private fun token() = UUID.randomUUID().toString()

    /** The NetCore encoding: gzip, each byte XOR iv[i % 16], Base64; wrapped as data = Base64({"iv","value"}). */
    private fun ok(payload: JsonObject): JsonObject {
        val iv = ByteArray(16).also { random.nextBytes(it) }
        val zipped = ByteArrayOutputStream().also { out -> GZIPOutputStream(out).use { it.write(payload.toString().toByteArray()) } }.toByteArray()
        val inner = buildJsonObject { put("iv", encode(iv)); put("value", encode(mask(zipped, iv))) }
        return buildJsonObject { put("retcode", 0); put("errmsg", ""); put("data", encode(inner.toString().toByteArray())) }
    }

    private fun refused(code: Int, message: String) = buildJsonObject { put("retcode", code); put("errmsg", message); put("data", "") }

    private fun unmask(value: String, iv: String) = GZIPInputStream(mask(decode(value), decode(iv)).inputStream()).use { it.readBytes() }

    private fun mask(data: ByteArray, iv: ByteArray) = ByteArray(data.size) { (data[it].toInt() xor iv[it % iv.size].toInt()).toByte() }

    private fun reply(ex: HttpExchange, json: JsonObject) = send(ex, "application/json", json.toString())

    private fun page(ex: HttpExchange, body: String) = send(ex, "text/html", "<!DOCTYPE html><html><body>$body</body></html>")

    private fun send(ex: HttpExchange, type: String, text: String) {
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private companion object {
        const val UNPAID = 1
        const val PAID = 4

        fun JsonElement.str(name: String) = jsonObject[name]?.jsonPrimitive?.content ?: ""

        fun md5(text: String) = MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }

        fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)

        fun decode(text: String): ByteArray = Base64.getMimeDecoder().decode(text)
    }
}

/** Runs the stand-in alone: `mvn -B -ntp test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=stubserver.BackendStandInKt`. */
fun main(args: Array<String>) {
    val backend = BackendStandIn(args.firstOrNull()?.toInt() ?: 443).start()
    Runtime.getRuntime().addShutdownHook(Thread { backend.stop() })
    Thread.currentThread().join()
}
