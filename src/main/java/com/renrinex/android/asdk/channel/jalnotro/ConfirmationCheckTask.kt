/*
 * Asks the store's orders endpoint whether a purchase is confirmed and passes the answer to a
 * suspended caller through the continuation. `run()` makes up to four attempts. It resumes with
 * the parsed flag on the first readable response, or with false after the fourth failure.
 */
package com.renrinex.android.asdk.channel.jalnotro

import com.renrinex.android.asdk.base.Purchase

import java.net.URL

import kotlin.coroutines.resume
import kotlin.random.Random

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay

import org.json.JSONObject

internal class ConfirmationCheckTask(private val purchase: Purchase, private val continuation: CancellableContinuation<Boolean>) {

    suspend fun run() {
        var retry = 0

        while (retry < 4) {
            try {
                val url =
                    URL("https://api.jalnotro.ru/api/public/v1/orders/" + purchase.channelOrderId + "?token=" + purchase.token)
                val responseText = String(url.readBytes())
                val obj = JSONObject(responseText).optJSONObject("purchased_in_app")
                // A missing `purchased_in_app` object or `is_confirmed` key gives false, not an
                // exception, so only network or JSON parse failures lead to a retry.
                val isConfirmed = obj?.optBoolean("is_confirmed") ?: false
                continuation.resume(isConfirmed)
                return
            } catch (e: Exception) {
                if (retry == 3) {
                    continuation.resume(false)

                    break
                }
                // Waits a random 0–999 ms before the next attempt.
                delay(Random.nextLong(1000))
                retry += 1
            }
        }
    }
}
