/*
 * Holds the single logger, tagged BuglyManager, that the crash and diagnosis adapters share.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.log.Logger2

object BuglyLogHolder {
    @JvmField
    val logger: Logger2 = LoggerFactory.getLogger("BuglyManager")
}
