/*
 * Looks up the Android id, the advertising id and an oaid for ASDKManager.app, and writes all
 * three into a single info log line. Nothing is stored or returned.
 */
package com.renrinex.android.asdk.core

import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.tencent.qmsp.sdk.u.U

internal class CollectDeviceIds {
    suspend operator fun invoke() {
        // Each id falls back to an empty string, so one failed lookup does not stop the others.
        val androidId = try {
            Settings.Secure.getString(ASDKManager.app.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
        } catch (e: Exception) {
            ""
        }

        val gaid = try {
            // The ad id lookup blocks, so this must not run on the main thread.
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ASDKManager.app)
            adInfo.id ?: ""
        } catch (e: java.lang.Exception) {
            ""
        }

        val oaid = try {
            U.getOAIDSync(ASDKManager.app)
        } catch (e: java.lang.Exception) {
            ""
        }

        // An id whose lookup failed or gave null shows up in the log with nothing after its equals
        // sign.
        ASDKManager.logger.info("ASDK init succeed, your android_id=${androidId}, gaid=${gaid}, oaid=${oaid}")
    }
}
