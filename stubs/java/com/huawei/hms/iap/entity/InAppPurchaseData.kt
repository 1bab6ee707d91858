// Stand-in for HUAWEI HMS Core's in-app purchases (entity), which no registry serves: only the members the SDK calls.
package com.huawei.hms.iap.entity

import org.json.JSONException
import org.json.JSONObject

class InAppPurchaseData @Throws(JSONException::class) constructor(data: String) {
    val purchaseToken: String = JSONObject(data).getString("purchaseToken")
}
