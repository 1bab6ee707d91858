/*
 * Serializes ChannelStateConfig with three optional fields: hosts, stateMap and hideCloseButton,
 * at indices 0, 1 and 2. deserialize reads either all three in order or indexed elements in any
 * order. A bit mask records which fields it saw, and absent ones become an empty list, an empty
 * map or false. serialize writes a field only when the format asks for defaults or the value
 * differs from those same defaults, so decoding its output gives back equal values. The child
 * serializers come from ChannelStateConfig.childSerializers() for the first two fields and
 * Boolean.serializer() for the third.
 */
package com.renrinex.android.asdk.channel.web

import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

object WebChannelPluginConfigSerializer : GeneratedSerializer<ChannelStateConfig> {
    /**
     * The element order here fixes the indices 0, 1 and 2 that every encode and decode call below
     * uses, so reordering it would mismatch fields.
     */
    override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.renrinex.android.asdk.channel.web.WebChannelPluginManager.WebChannelPluginConfig") {
                element("hosts", ListSerializer(String.serializer()).descriptor, isOptional = true)
                element("stateMap", MapSerializer(String.serializer(), String.serializer()).descriptor, isOptional = true)
                element("hideCloseButton", Boolean.serializer().descriptor, isOptional = true)
            }

    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = ChannelStateConfig.childSerializers()
        // Only the first two entries of ChannelStateConfig.childSerializers() are reused, and
        // index 2 always uses Boolean.serializer().
        return arrayOf(childSerializers[0], childSerializers[1], Boolean.serializer())
    }

    override fun deserialize(decoder: Decoder): ChannelStateConfig {
        var localHosts: List<String>? = null
        var localStateMap: Map<String, String>? = null
        var localHideCloseButton = false
        // 已读取字段的位掩码，未读取的字段使用默认值
        var seenMask = 0
        val compositeDecoder = decoder.beginStructure(descriptor)
        val childSerializers = ChannelStateConfig.childSerializers()
        // decodeSequentially is true only when the format delivers every element in declaration
        // order. All three fields are then read directly and the mask becomes 7, binary 111,
        // meaning all seen.
        if (compositeDecoder.decodeSequentially()) {
            localHosts = compositeDecoder.decodeSerializableElement(descriptor, 0, childSerializers[0], null) as List<String>?
            localStateMap = compositeDecoder.decodeSerializableElement(descriptor, 1, childSerializers[1], null) as Map<String, String>?
            localHideCloseButton = compositeDecoder.decodeBooleanElement(descriptor, 2)
            seenMask = 7
        } else {
            while (true) {
                // Elements may arrive in any order or be absent. An index outside 0..2 throws
                // a SerializationException.
                when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        // Bit 1 marks hosts as seen, and a repeated key decodes again with the
                        // earlier list passed as previousValue.
                        localHosts = compositeDecoder.decodeSerializableElement(descriptor, 0, childSerializers[0], localHosts) as List<String>?
                        seenMask = seenMask or 1
                    }
                    1 -> {
                        // Bit 2 marks stateMap as seen.
                        localStateMap = compositeDecoder.decodeSerializableElement(descriptor, 1, childSerializers[1], localStateMap) as Map<String, String>?
                        seenMask = seenMask or 2
                    }
                    2 -> {
                        // Bit 4 marks hideCloseButton as seen, and a repeat simply overwrites it.
                        localHideCloseButton = compositeDecoder.decodeBooleanElement(descriptor, 2)
                        seenMask = seenMask or 4
                    }
                    else -> throw SerializationException("Unknown field index $index")
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        // For example, input holding only hideCloseButton=true leaves seenMask at 4. That gives
        // hosts emptyList(), stateMap emptyMap() and hideCloseButton true.
        return ChannelStateConfig(
            if ((seenMask and 1) != 0) localHosts as List<String> else emptyList(),
            if ((seenMask and 2) != 0) localStateMap as Map<String, String> else emptyMap(),
            if ((seenMask and 4) != 0) localHideCloseButton else false
        )
    }

    /**
     * A field is written only when the format requests defaults or the value differs from its
     * decode default. For example, empty hosts, empty stateMap and false give an empty structure
     * under a format that omits defaults.
     */
    override fun serialize(encoder: Encoder, value: ChannelStateConfig) {
        val compositeOutput = encoder.beginStructure(descriptor)
        val childSerializers = ChannelStateConfig.childSerializers()
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 0) || value.hosts != emptyList<String>()) {
            compositeOutput.encodeSerializableElement(descriptor, 0, childSerializers[0] as KSerializer<List<String>>, value.hosts)
        }
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 1) || value.stateMap != emptyMap<String, String>()) {
            compositeOutput.encodeSerializableElement(descriptor, 1, childSerializers[1] as KSerializer<Map<String, String>>, value.stateMap)
        }
        // false is the default, so only true is written unless defaults are requested.
        if (compositeOutput.shouldEncodeElementDefault(descriptor, 2) || value.hideCloseButton) {
            compositeOutput.encodeBooleanElement(descriptor, 2, value.hideCloseButton)
        }
        compositeOutput.endStructure(descriptor)
    }
}
