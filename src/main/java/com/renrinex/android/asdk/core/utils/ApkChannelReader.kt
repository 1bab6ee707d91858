/*
 * Finds the running app's distribution channel string from its installed APK, and returns "" when
 * none can be found. Example apps may first take an override from shared prefs. Otherwise
 * PackageManager gives the APK path, ChannelReader2 is initialised under a lock and asked first.
 * Only when it reports no channel is the ZIP end-of-central-directory comment read, either through
 * the vasdolly V1 reader or through a custom magic-plus-length layout. Failures after the path
 * checks are logged and give the empty-string result.
 */
package com.renrinex.android.asdk.core.utils

import android.content.Context
import android.content.pm.PackageManager
import com.tencent.vasdolly.common.V1SchemeUtil
import com.tencent.vasdolly.reader.ChannelReader
import com.renrinex.android.channel.ChannelInfo
import com.renrinex.android.channel.ChannelMagic
import com.renrinex.android.channel.ChannelReader2
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

object ApkChannelReader {

    @JvmStatic
    fun getApkChannel(context: Context): String {
        // 测试用渠道号, 从 Prefs 读取
        if (ExampleAppChecker.isExampleApp()) {
            // The override only applies in example apps; a null or empty pref falls through to
            // reading the real APK.
            val debugApkChannel = SharedPrefsUtils.getString(context, "debug_apk_channel")
            if (!debugApkChannel.isNullOrEmpty()) {
                return debugApkChannel
            }
        }

        val packageName = context.packageName
        var sourceDirStr = ""
        try {
            val packageManager = context.packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES)
            sourceDirStr = applicationInfo.sourceDir
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (sourceDirStr.isEmpty()) {
            return ""
        }
        val sourceDir = File(sourceDirStr)
        if (!sourceDir.exists()) {
            return ""
        }
        // Locking on ChannelReader2's class object keeps concurrent callers from running init at
        // the same time.
        synchronized(ChannelReader2::class.java) {
            ChannelReader2.init()
        }
        var channelInfo = ChannelInfo()
        try {
            check(sourceDir.exists() && sourceDir.isFile) { "getApkChannel|apk=${sourceDir.absolutePath},Does not exist or is not a file" }

            channelInfo = ChannelReader2.readChannelInfo(sourceDir)
            if (!channelInfo.hasChannel) {
                val v1Info = ChannelInfo()
                val eocd = V1SchemeUtil.getEocd(sourceDir)
                // A fixed EOCD record is 22 bytes in the ZIP format, so any other size means a
                // comment follows; without one the V1 fallback is skipped and the result is "".
                if (eocd != null && eocd.first.remaining() != 22) {
                    if (V1SchemeUtil.containV1Magic(sourceDir)) {
                        v1Info.channel = ChannelReader.getChannelByV1(sourceDir)
                    } else {
                        // EOCD 注释区以自定义 magic 开头, 其后是 2 字节小端长度和 UTF-8 渠道号
                        val raf = RandomAccessFile(sourceDir, "r")
                        val channel = try {
                            // 22 bytes past the position getEocd reports is where the fixed EOCD
                            // fields end and the comment, starting with the magic, begins.
                            val magicOffset = V1SchemeUtil.getEocd(sourceDir).second + 22L
                            val magic = ByteArray(ChannelMagic.v1Magic.size)
                            raf.seek(magicOffset)
                            raf.readFully(magic)
                            if (!magic.contentEquals(ChannelMagic.v1Magic)) {
                                throw Exception("zip v1 magic not found")
                            }
                            val lengthOffset = magicOffset + ChannelMagic.v1Magic.size
                            raf.seek(lengthOffset)
                            val lengthBytes = ByteArray(2)
                            raf.readFully(lengthBytes)
                            // Example: bytes 05 00 read little-endian give 5, so 5 channel bytes
                            // follow. A length with the high bit set reads as a negative Short and
                            // is rejected below.
                            val channelLength = ByteBuffer.wrap(lengthBytes).order(ByteOrder.LITTLE_ENDIAN).getShort(0)
                            if (channelLength <= 0) {
                                throw Exception("zip channel info not found")
                            }
                            raf.seek(lengthOffset + 2)
                            val channelBytes = ByteArray(channelLength.toInt())
                            raf.readFully(channelBytes)
                            // Trimming every char up to ' ' strips padding, NULs and other control
                            // characters from both ends.
                            String(channelBytes, charset("UTF-8")).trim { it <= ' ' }
                        } finally {
                            raf.close()
                        }
                        v1Info.channel = channel
                    }
                    // hasChannel is set whenever a comment exists, even if the channel read from it is
                    // null. A null channel is returned as "".
                    v1Info.hasChannel = true
                } else {
                    ChannelReader2.log.debug("getV1Channel|apk=${sourceDir.absolutePath},has no comment")
                }
                // The V1 result replaces ChannelReader2's result even when no comment was found.
                channelInfo = v1Info
            }
        } catch (e: Throwable) {
            // Whatever channelInfo held before the failure is still returned below.
            ChannelReader2.log.info("getApkChannel|apk=${sourceDir.absolutePath}|${e.message}")
        }

        return channelInfo.channel ?: ""
    }
}
