/*
 * The game's purchase callback: an order id on success, a Throwable on failure.
 */
package com.renrinex.android.asdk.base;

/** A purchase's result for the game (Java, so a failure may come without an error). */
public interface PublicPurchaseListener {
    void onSucceed(String orderId);

    void onFailed(Throwable error);
}
