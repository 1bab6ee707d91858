// Stand-in for HUAWEI HMS Core's in-app purchases (IAP), which no registry serves: only the members the SDK calls.
// The store's own data: its catalogue (set by the run or the test) and the purchases paid and not
// consumed yet. The cashier answers unpaid (cancelled) unless a test's own call sets purchasePaid.
package com.huawei.hms.iap

import android.content.Context
import android.util.Base64
import com.huawei.hms.iap.entity.ProductInfo
import java.security.MessageDigest

/**
 * sign makes a bare SHA-256 hash, not the store's RSA signature, so no public-key check of the
 * data passes.
 */
object Iap {
    @JvmField
    val products = LinkedHashMap<String, ProductInfo>()

    @JvmStatic
    var purchasePaid = false

    /** Purchase data (JSON) of the purchases paid and not consumed. */
    internal val owned = mutableListOf<String>()

    @JvmStatic
    fun getIapClient(context: Context) = IapClient()

    /** The store's signature of a purchase: base64 of its SHA-256. */
    internal fun sign(data: String): String =
        Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(data.toByteArray()), Base64.NO_WRAP)
}
