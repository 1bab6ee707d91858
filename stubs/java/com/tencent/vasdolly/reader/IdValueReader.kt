/*
 * Stand-in for the VasDolly channel tool's APK Signing Block reader, which no registry serves:
 * only the member the SDK calls. Reads the id-value pairs of the signing block that sits just
 * before the central directory (APK Signature Scheme v2 layout).
 */
package com.tencent.vasdolly.reader

import com.tencent.vasdolly.common.V1SchemeUtil
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object IdValueReader {
    private val BLOCK_MAGIC = "APK Sig Block 42".toByteArray()

    /** Each id of the signing block with its value; empty when the APK has no signing block. */
    @JvmStatic
    fun getAllIdValueMap(file: File): Map<Int, ByteBuffer> {
        val result = LinkedHashMap<Int, ByteBuffer>()
        val centralDirOffset = V1SchemeUtil.getEocd(file).first.getInt(16).toLong() and 0xffffffffL
        if (centralDirOffset < 24) return result
        RandomAccessFile(file, "r").use { raf ->
            val footer = ByteArray(24)
            raf.seek(centralDirOffset - 24)
            raf.readFully(footer)
            if (!footer.copyOfRange(8, 24).contentEquals(BLOCK_MAGIC)) return result
            val blockSize = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN).getLong(0)
            val pairsStart = centralDirOffset - blockSize
            if (blockSize < 24 || pairsStart < 0 || blockSize > Int.MAX_VALUE) return result
            val pairs = ByteArray((blockSize - 24).toInt())
            raf.seek(pairsStart)
            raf.readFully(pairs)
            val buffer = ByteBuffer.wrap(pairs).order(ByteOrder.LITTLE_ENDIAN)
            while (buffer.remaining() >= 12) {
                val length = buffer.long
                if (length < 4 || length > buffer.remaining()) break
                val id = buffer.int
                val value = ByteArray((length - 4).toInt())
                buffer.get(value)
                result[id] = ByteBuffer.wrap(value)
            }
        }
        return result
    }
}
