/*
 * The example game screen: it starts the SDK when created and turns the SDK's products, purchase
 * and login calls into buttons. Every callback writes one line through show, so the runs can wait
 * for a step by counting the lines in results.
 */
package com.renrinex.android.asdk.example

import android.app.Activity
import android.os.Bundle
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.SDKInitConfig
import com.renrinex.android.asdk.core.net.entity.Product

/**
 * The game's part: calls the SDK's public calls and prints each result.
 */
class ExampleActivity : Activity() {
    /**
     * Result lines in the order the callbacks came: one for init, then one for each products,
     * purchase or login call. The runs wait on the size of this list, so a callback that never
     * fires stops that count from growing.
     */
    val results = mutableListOf<String>()

    fun show(line: String) {
        println("[game] $line")
        // The list's own lock guards the append, and awaitResults takes the same lock to read the
        // size, so a line written from any thread is counted.
        synchronized(results) { results += line }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Init starts in onCreate, so it begins as soon as the screen is set up. A failed init
        // adds ASDKManager.initError to the line ("init false" and the error); a successful one
        // gives just "init true".
        ASDKManager.init(this, SDKInitConfig.Builder(APP_ID).setDebug(true).build()) { ok ->
            show("init $ok" + if (ok) "" else " ${ASDKManager.initError}")
        }
    }

    /** The game's products button. */
    fun queryProducts(ids: List<String>) = ASDKManager.getProducts(ids, object : ValueGetListener<List<Product>> {
        // Each product prints as id, name, then symbol joined to price with no space between them.
        override fun onSucceed(value: List<Product>) = show("products ${value.map { "${it.id} ${it.name} ${it.symbol}${it.price}" }}")
        override fun onFailed(error: Throwable) = show("products failed $error")
    })

    /** The game's buy button: [orderId] is the game's own order. */
    fun buy(orderId: String, productId: String) = ASDKManager.purchase(object : PublicPurchaseListener {
        override fun onSucceed(orderId: String) = show("purchase ok $orderId")
        override fun onFailed(error: Throwable?) = show("purchase failed $error")
    }, orderId, productId, "u1001", this, "")

    /** The game's login button: the SDK's login screen offers the login methods. */
    fun login() = ASDKManager.login(this, object : LoginListener {
        override fun onSucceed(loginId: String, userInfo: LoginUserInfo) = show("login ok ${userInfo.openId} ${userInfo.name}")
        override fun onFailed(loginId: String, error: Throwable) = show("login failed $error")
    })

    companion object {
        // The app id handed to the SDK's init config builder.
        const val APP_ID = "1000001"
    }
}
