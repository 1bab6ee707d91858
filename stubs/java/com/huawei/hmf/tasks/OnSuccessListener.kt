// Stand-in for HUAWEI HMS Core's task listener (hmf), which no registry serves: only the members the SDK calls.
package com.huawei.hmf.tasks

fun interface OnSuccessListener<T> {
    fun onSuccess(result: T)
}
