// Stand-in for HUAWEI HMS Core's game service (JOS init parameters), which no registry serves: only the members the SDK calls.
package com.huawei.hms.jos

import com.huawei.hms.support.account.request.AccountAuthParams

class AppParams(val authParams: AccountAuthParams, val antiAddictionCallback: AntiAddictionCallback)
