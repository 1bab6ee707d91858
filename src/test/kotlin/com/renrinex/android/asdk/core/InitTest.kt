package com.renrinex.android.asdk.core

import android.content.pm.Signature
import com.renrinex.android.asdk.base.ASDKNotInitializedException
import com.renrinex.android.asdk.channel.web.WebChannel
import com.renrinex.android.asdk.core.login.LoginManager
import com.renrinex.android.asdk.core.manager.HostManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class InitTest {
    @Test
    fun initReceivesHostsLoginMethodsAndPayChannels() {
        installSignedWith(registeredCert)
        val backend = BackendStandIn().start()
        try {
            assertTrue(initSdk())
            assertTrue(ASDKManager.initSucceeded)
            assertTrue("asdk.backup.example" in HostManager.defaultHostList)
            assertTrue("report.backup.example" in HostManager.reportHostList)
            // The ids are compared as a set, so the order in which the backend lists login methods
            // does not matter.
            assertEquals(setOf("web", "huawei"), LoginManager.loginMethods.map { it.method_id }.toSet())
            assertTrue(ASDKManager.channelHolder.channels[1L] is WebChannel)
        } finally {
            backend.stop()
        }
    }

    @Test
    fun initFailsForAnotherSignatureOrWithoutBackend() {
        installSignedWith(Signature("00"))
        val backend = BackendStandIn().start()
        try {
            assertEquals(false, initSdk())
            assertTrue(ASDKManager.initError is ASDKNotInitializedException)
            // an app the backend doesn't know gets no app info
            installSignedWith(registeredCert)
            assertEquals(false, initSdk("999"))
            assertEquals("app info empty", ASDKManager.initError?.message)
        } finally {
            backend.stop()
        }
        assertEquals(false, initSdk())
        assertEquals("app info empty", ASDKManager.initError?.message)
    }
}
