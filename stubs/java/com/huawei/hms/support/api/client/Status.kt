// Stand-in for HUAWEI HMS Core's call status, which no registry serves: only the members the SDK calls.
// A resolution is an HMS page (sign-in, cashier) that answers through onActivityResult.
package com.huawei.hms.support.api.client

import android.app.Activity
import android.content.Intent
import android.content.IntentSender

class Status @JvmOverloads constructor(val statusCode: Int, val statusMessage: String? = null, private val resolution: Intent? = null) {
    fun hasResolution() = resolution != null

    @Throws(IntentSender.SendIntentException::class)
    fun startResolutionForResult(activity: Activity, requestCode: Int) = activity.startActivityForResult(resolution, requestCode)

    override fun toString() = "Status{statusCode=$statusCode, statusMessage=$statusMessage}"
}
