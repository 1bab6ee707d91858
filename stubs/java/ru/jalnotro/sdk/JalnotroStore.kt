// Stand-in for the jalnotro store (its app on the device and its server), which no registry serves: the state
// the client SDK stand-in works on. Its pay screen answers unpaid (cancelled) unless a test's own call sets purchasePaid.
package ru.jalnotro.sdk

import android.content.Context
import android.content.Intent
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import ru.jalnotro.auth.ipc.entity.AuthResult
import ru.jalnotro.pay.ipc.entity.PayResult
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase
import ru.jalnotro.sdk.utlis.getOrder

object JalnotroStore {
    const val PACKAGE = "ru.jalnotro"

    /** Product ids on sale, set by a run or a test. */
    val products: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** The store account signed in on the device, set by a run or a test. */
    @Volatile
    var deviceAccount: String? = null

    @Volatile
    var purchasePaid = false

    /** Paid purchases, and the store order ids of those acknowledged. */
    val purchases = CopyOnWriteArrayList<ActivePurchase>()
    val acknowledged: MutableSet<String> = ConcurrentHashMap.newKeySet()

    fun activePurchases() = purchases.filter { it.order.id !in acknowledged }

    internal fun isInstalled(context: Context) = runCatching { context.packageManager.getPackageInfo(PACKAGE, 0) }.isSuccess

    /** The sign-in screen closing: the device's account allows the app, else cancelled (null). */
    fun signInScreenResult(): Intent? = deviceAccount?.let { Intent().putExtra("result", AuthResult(it)) }

    /** The pay screen closing on [request]: a new paid purchase when purchasePaid, else cancelled (null). */
    fun payScreenResult(request: Intent): Intent? {
        val order = getOrder(request)?.takeIf { purchasePaid } ?: return null
        val purchase = ActivePurchase(ActivePurchase.Order(UUID.randomUUID().toString(), UUID.randomUUID().toString(), false),
            UUID.randomUUID().toString(), order.product, order.params)
        purchases += purchase
        return Intent().putExtra("result", PayResult(purchase.order.id))
    }
}
