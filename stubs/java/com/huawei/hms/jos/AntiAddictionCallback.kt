// Stand-in for HUAWEI HMS Core's game service (JOS), which no registry serves: only the members the SDK calls.
package com.huawei.hms.jos

fun interface AntiAddictionCallback {
    fun onExit()
}
