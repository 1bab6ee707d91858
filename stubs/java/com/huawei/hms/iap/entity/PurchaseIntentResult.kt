// Stand-in for HUAWEI HMS Core's in-app purchases (entity), which no registry serves: only the members the SDK calls.
package com.huawei.hms.iap.entity

import com.huawei.hms.support.api.client.Status

class PurchaseIntentResult(val status: Status, val returnCode: Int)
