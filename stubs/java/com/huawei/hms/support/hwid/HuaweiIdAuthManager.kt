// Stand-in for HUAWEI HMS Core's HUAWEI ID kit, which no registry serves: only the members the SDK calls.
package com.huawei.hms.support.hwid

import android.content.Intent
import com.huawei.hmf.tasks.Task
import com.huawei.hms.support.account.AccountAuthManager
import com.huawei.hms.support.hwid.result.AuthHuaweiId
import java.util.UUID

object HuaweiIdAuthManager {
    /** The sign-in page's answer, as AccountAuthManager's: the device's account, else not signed in. */
    @JvmStatic
    fun parseAuthResultFromIntent(data: Intent?): Task<AuthHuaweiId> =
        if (data == null || AccountAuthManager.deviceAccount == null) Task.failed(AccountAuthManager.notSignedIn())
        else Task.succeeded(AuthHuaweiId(UUID.randomUUID().toString()))
}
