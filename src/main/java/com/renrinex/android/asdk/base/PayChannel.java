/*
 * Specifies what a pay channel provides: its id, a pay call that reports to a PaymentCallback,
 * purchase confirmation, recovery of pending purchases, activity pause and resume hooks, and
 * handling of a pay result arriving as a Uri.
 */
package com.renrinex.android.asdk.base;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

/** A pay channel, made by class name from get_pay_list and initialised with its id and params. */
public interface PayChannel {
    long getId();

    void init(long channelId, Context context, PayChannelInitParams params);

    void pay(Context context, Payment payment, PaymentCallback listener);

    void confirmPurchase(Purchase purchase, PurchaseConfirmListener listener);

    void checkPurchasesNeedRecover();

    void onActivityPause(Activity activity);

    void onActivityResume(Activity activity);

    void onOutsidePayCallback(Context context, Uri data);
}
