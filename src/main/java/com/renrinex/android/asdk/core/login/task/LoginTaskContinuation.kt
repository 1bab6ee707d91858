/*
 * Holds the suspended state of LoginTask.fetchLoginResult. The saved ints, the object, the label
 * and the result persist across suspensions, and every resume re-enters that function with this
 * instance. The suppression allows extending the library-internal ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.renrinex.android.asdk.core.login.task

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class LoginTaskContinuation(private val owner: LoginTask, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var savedInt0 = 0
    var savedInt1 = 0
    var savedInt2 = 0
    var label = 0
    var result: Any? = null
    var savedObject: Any? = null


    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Marks the continuation as resumed for the suspend state machine
        label = label or Int.MIN_VALUE
        return LoginTask.fetchLoginResult(owner, this)
    }
}
