/*
 * A static entry point, callable from Java, to the map's putErrorDetails extension.
 */
package com.renrinex.android.asdk.core.report

object ReportParams {
    /** Adds return_code, error_msg and error_stack of [e] (empty for null) to [map]. */
    @JvmStatic
    fun appendError(map: LinkedHashMap<String, Any>, e: Throwable?) = map.putErrorDetails(e)
}
