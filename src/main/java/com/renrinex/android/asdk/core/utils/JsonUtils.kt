/*
 * Holds one shared Json instance and a helper that decodes JSON text into a string-to-string map.
 */
package com.renrinex.android.asdk.core.utils

import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

object JsonUtils {
    @JvmField
    val json = Json { configureJson(this) }

    private fun configureJson(builder: JsonBuilder) {
        builder.allowStructuredMapKeys = true // map 的 key 可以是结构化类型
        builder.ignoreUnknownKeys = true // 忽略未知字段, 默认是 false
    }

    @Suppress("unused")
    fun decodeStringMap(json2Map: String?): Map<String, String> {
        return if (json2Map == null) {
            mutableMapOf()
        } else {
            // The nullable serializer lets a literal JSON null decode to null, which becomes an
            // empty map; malformed JSON still throws from decodeFromString.
            json.decodeFromString(MapSerializer(String.serializer(), String.serializer()).nullable, json2Map)
                ?: mutableMapOf() // 如果传入 'null', 返回一个空 Map
        }
    }
}
