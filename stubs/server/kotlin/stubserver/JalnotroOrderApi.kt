package stubserver

import com.sun.net.httpserver.HttpExchange
import ru.jalnotro.sdk.JalnotroStore

/**
 * Stand-in for the jalnotro store's order API (`GET https://api.jalnotro.ru/api/public/v1/orders/<order id>?token=…`,
 * which ConfirmationCheckTask asks), served by the backend stand-in on 127.0.0.1:443 (stubs/server/hosts points
 * the host there). Answers from the store stand-in's purchases: is_confirmed once the app acknowledged it.
 */
object JalnotroOrderApi {
    const val HOST = "api.jalnotro.ru"
    const val PATH = "/api/public/v1/orders/"

    fun handle(ex: HttpExchange) {
        val id = ex.requestURI.path.removePrefix(PATH)
        val token = ex.requestURI.rawQuery.orEmpty().substringAfter("token=")
        // ConfirmationCheckTask sends the order token of a new purchase, the purchase token of a recovered one.
        val p = JalnotroStore.purchases.firstOrNull { it.order.id == id && token in setOf(it.order.token, it.token) }
        val body = (if (p == null) "{}" else """{"purchased_in_app":{"is_confirmed":${id in JalnotroStore.acknowledged}}}""").toByteArray()
        println("jalnotro order API: order $id -> ${String(body)}")
        ex.sendResponseHeaders(if (p == null) 404 else 200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}
