/*
 * Turns request payloads into text and response text back into payloads, and checks the app's
 * signing certificate. A request is gzipped, masked, then Base64-encoded without line breaks; a
 * response is Base64-decoded, unmasked, then gunzipped.
 */
package com.renrinex.android.asdk.core

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.io.ByteArrayOutputStream
import java.security.MessageDigest
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * The request and response encoding: the payload is gzipped, masked with the caller's iv (byte i
 * XOR iv[i % iv.size]) and sent in Base64; responses are read back the same way.
 */
object NetCore {
    val instance: NetCore get() = this

    fun getGZipRequestString(data: ByteArray, iv: ByteArray): String {
        val out = ByteArrayOutputStream()
        // use closes the gzip stream first, which writes its trailer; reading out before the close
        // would give an incomplete gzip stream.
        GZIPOutputStream(out).use { it.write(data) }
        return Base64.encodeToString(mask(out.toByteArray(), iv), Base64.NO_WRAP)
    }

    fun getInitGZipRequestString(data: ByteArray, iv: ByteArray): String = getGZipRequestString(data, iv)

    /** [value] and [iv] are Base64; gives the UTF-8 text. */
    fun getGZipResponseString(value: String, iv: String): String {
        val zipped = mask(Base64.decode(value, Base64.DEFAULT), Base64.decode(iv, Base64.DEFAULT))
        return GZIPInputStream(zipped.inputStream()).use { String(it.readBytes(), Charsets.UTF_8) }
    }

    fun getInitGZipResponseString(value: String, iv: String): String = getGZipResponseString(value, iv)

    /**
     * XOR with the same iv undoes itself, so one function both masks and unmasks: byte 0x12 with
     * iv byte 0x34 gives 0x26, and 0x26 with 0x34 gives 0x12 again. The iv repeats, so with a
     * 4-byte iv, index 5 uses iv[1]; an empty iv throws ArithmeticException.
     */
    private fun mask(data: ByteArray, iv: ByteArray) =
        ByteArray(data.size) { (data[it].toInt() xor iv[it % iv.size].toInt()).toByte() }

    /**
     * Checks the running app's signing certificate (lower-case hex SHA-1, as the app_sign the SDK
     * sends elsewhere) against the registered ones: "" when it matches, else the error text.
     */
    @Suppress("DEPRECATION")
    fun initContext(context: Context, apkSign: String, debugApkSign: String): String {
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val cert = info.signatures?.firstOrNull() ?: return "no signing certificate for ${context.packageName}"
        val sign = MessageDigest.getInstance("SHA-1").digest(cert.toByteArray()).joinToString("") { "%02x".format(it) }
        return if (sign == apkSign || sign == debugApkSign) "" else "apk sign $sign is not the registered one"
    }
}
