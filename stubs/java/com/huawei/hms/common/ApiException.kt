// Stand-in for HUAWEI HMS Core's API failure, which no registry serves: only the members the SDK calls.
package com.huawei.hms.common

import com.huawei.hms.support.api.client.Status

open class ApiException(val status: Status) : Exception(status.statusMessage) {
    val statusCode: Int get() = status.statusCode
}
