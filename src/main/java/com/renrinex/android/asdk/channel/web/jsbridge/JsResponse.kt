/*
 * Wraps a message and a payload with an error code of zero, and serializes only the
 * Expose-annotated fields to JSON through a shared Gson instance.
 */
package com.renrinex.android.asdk.channel.web.jsbridge

import com.google.gson.GsonBuilder
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class JsResponse(message: String?, data: Any?) {
    @SerializedName("errCode")
    @Expose
    private var errCode = 0

    @SerializedName("errMsg")
    @Expose
    private var errMsg: String?

    @SerializedName("result")
    @Expose
    private var result: Any?

    init {
        errMsg = message
        result = data
    }

    fun toJson(): String {
        // Gson is built once and kept in GsonHolder; if building fails it stays null, the non-null
        // assertion throws, and toJson returns an empty string.
        return try {
            try {
                if (GsonHolder.gson == null) {
                    GsonHolder.gson = GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                GsonHolder.gson = null
            }
            GsonHolder.gson!!.toJson(this)
        } catch (e: Exception) {
            ""
        }
    }
}
