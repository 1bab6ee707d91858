/*
 * Stand-in for the VasDolly channel tool's V1 (ZIP comment) reader, which no registry serves:
 * only the members the SDK calls, reading the APK's end-of-central-directory record for real.
 * A V1 channel is stored as the ZIP comment: channel bytes, their length (2 bytes, little
 * endian), then the V1 magic.
 */
package com.tencent.vasdolly.common

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object V1SchemeUtil {
    private const val EOCD_SIGNATURE = 0x06054b50
    private const val EOCD_SIZE = 22

    @JvmField
    val V1_MAGIC = "ltlovezh".toByteArray()

    /** The EOCD record with its comment (little endian), and the record's offset in the file. */
    @JvmStatic
    fun getEocd(file: File): Pair<ByteBuffer, Long> = RandomAccessFile(file, "r").use { raf ->
        val length = raf.length()
        if (length < EOCD_SIZE) throw IOException("not a zip file: $file")
        val tailSize = minOf(length, EOCD_SIZE + 0xffffL).toInt()
        val tail = ByteArray(tailSize)
        raf.seek(length - tailSize)
        raf.readFully(tail)
        val buffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN)
        for (at in tailSize - EOCD_SIZE downTo 0) {
            if (buffer.getInt(at) != EOCD_SIGNATURE) continue
            val commentLength = buffer.getShort(at + 20).toInt() and 0xffff
            if (at + EOCD_SIZE + commentLength == tailSize) {
                val eocd = ByteBuffer.wrap(tail, at, tailSize - at).slice().order(ByteOrder.LITTLE_ENDIAN)
                return Pair(eocd, length - tailSize + at)
            }
        }
        throw IOException("no end of central directory in $file")
    }

    /** The ZIP comment, empty when there is none. */
    @JvmStatic
    fun getComment(file: File): ByteArray {
        val eocd = getEocd(file).first
        val comment = ByteArray(eocd.remaining() - EOCD_SIZE)
        eocd.position(EOCD_SIZE)
        eocd.get(comment)
        return comment
    }

    @JvmStatic
    fun containV1Magic(file: File): Boolean {
        val comment = getComment(file)
        return comment.size >= V1_MAGIC.size &&
            comment.copyOfRange(comment.size - V1_MAGIC.size, comment.size).contentEquals(V1_MAGIC)
    }
}
