/*
 * A process-wide slot for one Gson, null until something assigns it.
 */
package com.renrinex.android.asdk.channel.web.jsbridge

import com.google.gson.Gson

/** The Gson that JsResponse makes once. */
object GsonHolder {
    var gson: Gson? = null
}
