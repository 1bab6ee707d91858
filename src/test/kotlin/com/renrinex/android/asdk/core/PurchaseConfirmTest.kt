package com.renrinex.android.asdk.core

import android.os.Looper
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.database.PurchaseStore
import com.renrinex.android.asdk.core.net.entity.CreateOrderReq
import com.renrinex.android.asdk.core.utils.ConfirmSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendStandIn

/** Confirm, verify resubmit and recovery against the backend stand-in, through ASDKManager's calls. */
@RunWith(RobolectricTestRunner::class)
class PurchaseConfirmTest {
    private val backend = BackendStandIn()
    private val heard = mutableListOf<String>()
    private val listener = object : PublicPurchaseListener {
        override fun onSucceed(orderId: String) { heard += "ok $orderId" }
        override fun onFailed(error: Throwable?) { heard += "failed ${error?.javaClass?.simpleName}" }
    }

    @Before
    fun start() {
        backend.start()
        init()
    }

    @After
    fun stop() = backend.stop()

    private fun init() {
        installSignedWith(registeredCert)
        assertEquals(true, initSdk())
    }

    /** An order the backend created and the test marked paid, as a channel hands it over. */
    private fun paidPurchase(orderId: String): Purchase {
        // The backend's order payload goes into the Purchase, and the other fields repeat the
        // order's product and user.
        val order = runBlocking { ASDKManager.service.createOrder(CreateOrderReq(orderId, "coins_100", "u1001", 1, "")) }
        backend.markPaid(orderId)
        return Purchase(orderId, "coins_100", "u1001", order.payload, "", 1, "", 1, purchaseTime = System.currentTimeMillis())
    }

    /** The row's "status/confirm_status", null without a row. */
    private fun row(orderId: String) = runBlocking(Dispatchers.IO) {
        PurchaseStore.database!!.purchaseDao().listPurchasesByIds(listOf(orderId)).singleOrNull()
            ?.let { "${it.status}/${it.confirmStatus}" }
    }

    @Test
    fun paidPurchaseIsVerifiedStoredAndConfirmed() {
        val purchase = paidPurchase("t-confirm")
        // runBlocking on Dispatchers.IO keeps the test thread waiting until confirmPurchase
        // returns, and only then is the main looper idled.
        runBlocking(Dispatchers.IO) { ASDKManager.confirmPurchase(purchase, ConfirmSource.Game, listener, false) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("ok t-confirm"), heard)
        assertEquals("2/1", row("t-confirm"))
    }

    @Test
    fun verifyLostWhileBackendDownIsDoneAtNextStart() {
        val purchase = paidPurchase("t-resubmit")
        backend.stop()
        runBlocking(Dispatchers.IO) { ASDKManager.confirmPurchase(purchase, ConfirmSource.Game, listener, false) }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("failed OrderVerifySubmitFailedException"), heard)
        // The row is kept after the failed verify submit. Re-init against a running backend must
        // then move it to 2/1 without any further call from the test.
        assertEquals("1/0", row("t-resubmit"))
        backend.start()
        init()
        awaitOnMain { row("t-resubmit")?.takeIf { it == "2/1" } }
    }

    @Test
    fun recoveryRebuildsPaidOrderAndConfirmsRowsLeft() {
        val left = paidPurchase("t-left")
        // A row stored directly with status 2 stands for one left behind, and the recovery call
        // below is expected to confirm it as well.
        runBlocking(Dispatchers.IO) { PurchaseStore.database!!.purchaseDao().insertPurchase(PurchaseStore.toEntity(left, 2)) }
        // The recovered purchase has a blank product, a blank user and state 0, so the row
        // reaching 2/1 shows that the order was rebuilt from the backend's side.
        val found = paidPurchase("t-found").copy(productId = "", userId = "", purchaseState = 0)
        ASDKManager.tryRecoverPurchases(ASDKManager.channelHolder.channels.getValue(1), listOf(found))
        awaitOnMain { row("t-found")?.takeIf { it == "2/1" } }
        assertEquals("2/1", row("t-left"))
    }
}
