// Stand-in for HUAWEI HMS Core's in-app purchases (entity), which no registry serves: only the members the SDK calls.
package com.huawei.hms.iap.entity

class IsEnvReadyResult(val carrierId: String?)
