// Stand-in for HUAWEI HMS Core's task (hmf), which no registry serves: only the members the SDK calls.
// A finished task: a listener added is called at once with its result or its failure.
package com.huawei.hmf.tasks

class Task<T> private constructor(private val result: T?, private val failure: Exception?) {
    val isSuccessful: Boolean get() = failure == null

    fun addOnSuccessListener(listener: OnSuccessListener<T>): Task<T> {
        @Suppress("UNCHECKED_CAST")
        if (failure == null) listener.onSuccess(result as T)
        return this
    }

    fun addOnFailureListener(listener: OnFailureListener): Task<T> {
        failure?.let { listener.onFailure(it) }
        return this
    }

    internal companion object {
        fun <T> succeeded(result: T): Task<T> = Task(result, null)
        fun <T> failed(failure: Exception): Task<T> = Task(null, failure)
    }
}
