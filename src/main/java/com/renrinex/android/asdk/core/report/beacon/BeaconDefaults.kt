/*
 * Builds a fresh byte array on each read. An empty ResponsePackageV2 is written to a packing
 * buffer, and its bytes pass through one of two calls chosen by a flag.
 */
package com.renrinex.android.asdk.core.report.beacon

import com.tencent.beacon.e.b
import com.tencent.beacon.e.g
import com.tencent.beacon.pack.ResponsePackageV2

internal object BeaconDefaults {
    /** An empty response package (server time 0), packed as uploads are packed. */
    val defaultResponse: ByteArray
        get() {
            val out = com.tencent.beacon.pack.b()
            ResponsePackageV2().writeTo(out)
            return if (b.a().j()) com.tencent.beacon.base.util.b.b(out.b(), 2, 3, g.b().a())
            else com.tencent.beacon.base.util.b.b(out.b(), 2)
        }
}
