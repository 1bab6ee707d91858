/*
 * Polls until `SdkApiClientDispatcher.get()` returns a real dispatcher rather than the stub. It
 * checks up to four more times, 500 ms apart, so about 2 s at most. It then requests a client with
 * a `DispatcherRequestCallback` for the channel, or logs an error and stops if it still has the
 * stub.
 */
package com.renrinex.android.asdk.channel.jalnotro

import kotlinx.coroutines.delay

import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.api.SdkApiClientDispatcherStub

internal class DispatcherWaitTask(private val channel: JalnotroChannel) {

    suspend fun run() {
        var retry = 4
        var dispatcher = SdkApiClientDispatcher.get()

        while (retry > 0 && dispatcher is SdkApiClientDispatcherStub) {
            delay(500)
            dispatcher = SdkApiClientDispatcher.get()
            retry -= 1
        }

        if (dispatcher is SdkApiClientDispatcherStub) {
            channel.logger.error("get SdkApiClientDispatcher failed, got Stub")

            return
        }

        dispatcher.requestClient(DispatcherRequestCallback(channel))
    }
}
