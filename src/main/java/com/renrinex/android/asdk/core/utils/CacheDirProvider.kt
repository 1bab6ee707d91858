/*
 * Returns a fixed subfolder of the app cache. The result of mkdirs is ignored, so an existing
 * folder does no harm.
 */
package com.renrinex.android.asdk.core.utils

import android.content.Context
import java.io.File

object CacheDirProvider {
    /** The HTTP cache folder, made when missing. */
    @JvmStatic
    fun getCacheDir(context: Context): File = File(context.cacheDir, "asdk_http_cache").apply { mkdirs() }
}
