/*
 * Stand-in for the VasDolly channel tool's channel reader, which no registry serves: only the
 * member the SDK calls. See V1SchemeUtil for the V1 comment layout.
 */
package com.tencent.vasdolly.reader

import com.tencent.vasdolly.common.V1SchemeUtil
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder

object ChannelReader {
    /** The channel in the APK's V1 comment, or null when the comment holds none. */
    @JvmStatic
    fun getChannelByV1(file: File): String? {
        if (!V1SchemeUtil.containV1Magic(file)) return null
        val comment = V1SchemeUtil.getComment(file)
        val lengthAt = comment.size - V1SchemeUtil.V1_MAGIC.size - 2
        if (lengthAt < 0) return null
        val length = ByteBuffer.wrap(comment, lengthAt, 2).order(ByteOrder.LITTLE_ENDIAN).short.toInt() and 0xffff
        if (length > lengthAt) return null
        return String(comment, lengthAt - length, length, Charsets.UTF_8)
    }
}
