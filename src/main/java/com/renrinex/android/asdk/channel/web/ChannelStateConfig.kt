/*
 * One entry of the web channel config, read and written through WebChannelPluginConfigSerializer,
 * which takes its per-field serializers from childSerializers.
 */
package com.renrinex.android.asdk.channel.web

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * One item of the web channel scripts config: the page hosts it applies to, the script URL for
 * each pay state, and whether the page hides its close button.
 */
@Serializable(with = WebChannelPluginConfigSerializer::class)
class ChannelStateConfig(
    val hosts: List<String> = emptyList(),
    val stateMap: Map<String, String> = emptyMap(),
    val hideCloseButton: Boolean = false
) {
    companion object {
        /**
         * The array follows constructor order (hosts list, stateMap of strings to strings, then
         * hideCloseButton), so each position matches the field of the same index.
         */
        fun childSerializers(): Array<KSerializer<*>> = arrayOf(
            ListSerializer(String.serializer()),
            MapSerializer(String.serializer(), String.serializer()),
            Boolean.serializer()
        )
    }
}
