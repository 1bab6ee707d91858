/*
 * Checks ApkChannelReader.getApkChannel against APKs built in memory. A minimal zip gets either a
 * channel ZIP comment or an APK signing block before its central directory, and channelOf points
 * the app's sourceDir at the result. The builders rely on zip() writing no comment, so the
 * end-of-central-directory record is always its last 22 bytes.
 */
package com.renrinex.android.asdk.core.utils

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ApkChannelReaderTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * Little-endian bytes of exactly size, written by fill; writing more than size throws
     * BufferOverflowException.
     */
    private fun le(size: Int, fill: ByteBuffer.() -> Unit): ByteArray =
        ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).apply(fill).array()

    private fun zip(): ByteArray = ByteArrayOutputStream().also { out ->
        ZipOutputStream(out).use { it.putNextEntry(ZipEntry("classes.dex")); it.write("dex".toByteArray()) }
    }.toByteArray()

    /** The zip with [comment] as its ZIP comment. */
    private fun withComment(comment: ByteArray): ByteArray {
        val apk = zip()
        // The comment-length field is the record's last 2 bytes, because zip() wrote no comment;
        // the comment bytes are then appended after it.
        ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN).putShort(apk.size - 2, comment.size.toShort())
        return apk + comment
    }

    /** The zip with an APK signing block holding [value] under [id] before its central directory. */
    private fun withSigningBlock(id: Int, value: ByteArray): ByteArray {
        val apk = zip()
        val eocd = ByteBuffer.wrap(apk).order(ByteOrder.LITTLE_ENDIAN)
        val eocdAt = apk.size - 22
        val cdAt = eocd.getInt(eocdAt + 16)
        // An id-value pair: an 8-byte length counting the 4-byte id plus the value, then both.
        val pair = le(12 + value.size) { putLong(4L + value.size); putInt(id); put(value) }
        // The size field counts everything after the first size field: the pair, the repeated size
        // (8) and the 16-byte magic. For " v2_store " (10 bytes), the pair is 22, size is 46 and
        // the whole block is 54.
        val size = pair.size + 24L
        val block = le(8) { putLong(size) } + pair + le(8) { putLong(size) } + "APK Sig Block 42".toByteArray()
        val out = apk.copyOfRange(0, cdAt) + block + apk.copyOfRange(cdAt, apk.size)
        // The record moved forward by block.size, so its central-directory offset, 16 bytes in, is
        // rewritten to point past the inserted block.
        ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN).putInt(eocdAt + block.size + 16, cdAt + block.size)
        return out
    }

    private fun channelOf(apk: ByteArray): String {
        val file = File(folder.root, "base${apk.size}.apk").apply { writeBytes(apk) }
        shadowOf(context.packageManager).getInternalMutablePackageInfo(context.packageName)
            .applicationInfo!!.sourceDir = file.path
        return ApkChannelReader.getApkChannel(context)
    }

    @Test
    fun readsChannelFromEachFormat() {
        // The stored value has spaces around it, so the reader is expected to trim them.
        assertEquals("v2_store", channelOf(withSigningBlock(0x7a786b21, " v2_store ".toByteArray())))
        val own = "own_store".toByteArray()
        // Project layout: the magic, a 2-byte little-endian length, then the channel.
        assertEquals("own_store", channelOf(withComment("!ASDK!".toByteArray() + le(2) { putShort(own.size.toShort()) } + own)))
        val v1 = "v1_store".toByteArray()
        // The other layout: the channel, its 2-byte length, then an 8-byte marker ending the
        // comment.
        assertEquals("v1_store", channelOf(withComment(v1 + le(2) { putShort(v1.size.toShort()) } + "ltlovezh".toByteArray())))
        assertEquals("", channelOf(zip()))
    }

    @Test
    fun otherSigningBlocksAndBadCommentsGiveNoChannel() {
        // a signing block without the channel id falls back to the comment, which is absent
        assertEquals("", channelOf(withSigningBlock(0x7109871a, "signature".toByteArray())))
        // a comment in neither format
        assertEquals("", channelOf(withComment("not a channel".toByteArray())))
        // the project's magic with a zero length
        assertEquals("", channelOf(withComment("!ASDK!".toByteArray() + le(2) { putShort(0) })))
    }
}
