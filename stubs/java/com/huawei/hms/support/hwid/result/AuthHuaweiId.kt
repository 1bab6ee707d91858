// Stand-in for HUAWEI HMS Core's HUAWEI ID kit (signed-in id), which no registry serves: only the members the SDK calls.
package com.huawei.hms.support.hwid.result

class AuthHuaweiId(val authorizationCode: String?)
