// Stand-in for the jalnotro store client SDK (api), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.api

interface SdkApiClientCallback {
    fun success(client: SdkApiClient)

    fun error(throwable: Throwable)

    fun connectInProgress()
}
