// Stand-in for HUAWEI HMS Core's game service (JOS), which no registry serves: only the members the SDK calls.
package com.huawei.hms.jos

import com.huawei.hmf.tasks.Task

class JosAppsClient internal constructor() {
    fun init(params: AppParams): Task<Void?> = Task.succeeded(null)
}
