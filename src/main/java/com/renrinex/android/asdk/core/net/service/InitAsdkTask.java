/*
 * Runs one init_asdk request and ties its outcome to a suspended coroutine. The constructor only
 * stores the request, context and continuation. run() logs the current thread, encodes the request
 * as JSON with the shared JsonUtils format and SDKInitReq's serializer, and passes the body, the
 * method name and an InitCallback holding the logger and continuation to NetManager.sendRequest.
 */
package com.renrinex.android.asdk.core.net.service;

import android.content.Context;

import com.renrinex.android.asdk.core.log.LoggerFactory;
import com.renrinex.android.asdk.core.log.Logger2;
import com.renrinex.android.asdk.core.manager.NetManager;
import com.renrinex.android.asdk.core.net.entity.SDKInitReq;
import com.renrinex.android.asdk.core.utils.JsonUtils;

import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.serialization.StringFormat;

public final class InitAsdkTask implements Runnable {
    public final Object request;
    public final Context context;
    public final CancellableContinuation continuation;

    /**
     * The final request field is set only from this SDKInitReq parameter, so the cast in run()
     * cannot fail with ClassCastException.
     */
    public InitAsdkTask(SDKInitReq initReq, Context context, CancellableContinuation continuation) {
        this.request = initReq;
        this.context = context;
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        try {
            Logger2 logger = LoggerFactory.getLogger("sendRequestLog");
            logger.debug("method: init_asdk, thread: " + Thread.currentThread() + " ");
            StringFormat format = JsonUtils.json;
            String body = format.encodeToString(SDKInitReq.Companion.serializer(), (SDKInitReq) request);
            NetManager.sendRequest(context, "init_asdk", body, new InitCallback(logger, continuation));
        } catch (Throwable throwable) {
            // Printed, and the caller resumed with it, so run() never throws and a request that
            // never reached the callback does not leave the caller waiting.
            throwable.printStackTrace();
            continuation.resumeWith(ResultKt.createFailure(throwable));
        }
    }
}
