/*
 * Checks HyDeviceProxy init under Robolectric against a local DfpUploadServer. The id sent to
 * watchers must match the single upload and the proxy's safe device id, and the native ids must be
 * non-empty. The upload's per-code info must hold the seeded Android ID, app id and qimei36, plus
 * values that DeviceInfo reports directly.
 */
package com.hy

import android.provider.Settings
import com.dallevex.security.DeviceFingerprintSDK
import com.dallevex.security.unifyid.DeviceInfo.DeviceInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.DfpUploadServer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HyDeviceProxyTest {
    @Test
    fun initGivesNativeIdsAndUploadsTheDeviceInfo(): Unit = DfpUploadServer().use { server ->
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        // Points the proxy's upload at the stub server; the property is cleared at the end.
        System.setProperty("hydeviceid.url", server.url)
        val sdids = LinkedBlockingQueue<String>()
        val proxy = HyDeviceProxy.instance()
        proxy.addWatcher { sdids.put(it) }
        proxy.setQImei("", "q36")
        proxy.setAppInfoId("1024")
        proxy.init(app)

        // Blocks for up to 30 seconds waiting for a watcher callback, and gives null if none
        // arrives.
        val sdid = sdids.poll(30, TimeUnit.SECONDS)
        // single() fails unless exactly one upload arrived.
        val upload = server.uploads.single()
        assertEquals(upload.sdid, sdid)
        assertEquals(sdid, proxy.safeDeviceid)
        assertTrue(proxy.deviceid.isNotEmpty() && DeviceFingerprintSDK.getInstance().hdid.isNotEmpty())
        assertEquals("application/json", upload.contentType)
        assertEquals("1024", upload.appid)
        // the codes the native side asked for, answered by the DeviceInfo classes
        val info = upload.info.lines().filter { it.isNotEmpty() }
            .associate { it.substringBefore('=').toInt() to it.substringAfter('=') }
        // Info lines have the form "code=value", so info maps each integer code to its text. Blank
        // lines are dropped, and a non-numeric code fails the test.
        assertEquals("a1b2c3", info[DeviceInfo.GET_ANDROID_ID])
        assertEquals("1024", info[DeviceInfo.GET_APPID])
        assertEquals("q36", info[DeviceInfo.GET_QIMEI36])
        assertEquals(DeviceInfo.getDeviceInfoStr(DeviceInfo.GET_DISPLAY), info[DeviceInfo.GET_DISPLAY])
        assertEquals(DeviceInfo.getDeviceInfoLong(DeviceInfo.GET_SCREEN_WIDTH).toString(), info[DeviceInfo.GET_SCREEN_WIDTH])
        System.clearProperty("hydeviceid.url")
    }
}
