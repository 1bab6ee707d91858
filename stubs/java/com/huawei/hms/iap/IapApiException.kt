// Stand-in for HUAWEI HMS Core's IAP failure, which no registry serves: only the members the SDK calls.
package com.huawei.hms.iap

import com.huawei.hms.common.ApiException
import com.huawei.hms.support.api.client.Status

class IapApiException(status: Status) : ApiException(status)
