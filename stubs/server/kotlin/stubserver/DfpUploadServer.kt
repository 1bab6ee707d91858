/*
 * Stand-in for the device fingerprint upload endpoint, which no registry serves: takes the envelope
 * HttpUtils.netRequest posts, unpacks the gzipped device info and answers a safe device id (SDID)
 * computed from the app id and that info. Point the native library at it with
 * -Dhydeviceid.url=<url>.
 */
package stubserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream

class DfpUploadServer : AutoCloseable {
    class Upload(val contentType: String?, val appid: String, val info: String, val sdid: String)

    val uploads = CopyOnWriteArrayList<Upload>()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${http.address.port}/dfp"

    init {
        http.createContext("/dfp") { ex ->
            val envelope = JsonParser.parseString(ex.requestBody.readBytes().decodeToString()).asJsonObject
            val req = JsonParser.parseString(envelope["sBuffer"].asString).asJsonObject["tReq"].asJsonObject
            val gz = req["codeData"].asJsonArray.map { it.asByte }.toByteArray()
            val info = GZIPInputStream(gz.inputStream()).readBytes().decodeToString()
            val appid = req["appid"].asString
            val sdid = MessageDigest.getInstance("SHA-256").digest("$appid\n$info".toByteArray())
                .joinToString("") { "%02x".format(it) }.take(32)
            val upload = Upload(ex.requestHeaders.getFirst("Content-type"), appid, info, sdid)
            uploads += upload
            println("dfp upload: appid=$appid, ${upload.contentType}, ${info.lines().size - 1} codes -> sdid $sdid")
            val tRsp = JsonObject().apply { add("tRsp", JsonObject().apply { addProperty("sdid", sdid) }) }
            val body = JsonObject().apply { addProperty("sBuffer", tRsp.toString()) }.toString().toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        http.start()
    }

    override fun close() = http.stop(0)
}
