package com.renrinex.android.asdk.core.login.task

import kotlinx.coroutines.CoroutineScope

/**
 * Typed as a suspend function of the scope; LoginManager invokes it in a launch block.
 */
class FetchResultCoroutine(
    private val task: LoginTask
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(coroutineScope: CoroutineScope) {
        task.logger.info("start fetch login result.")
        task.fetchLoginResult()
    }
}
