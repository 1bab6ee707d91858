/*
 * Runs one verify request and ties its outcome to a suspended coroutine. The constructor only
 * stores the request, context and continuation. run() logs the current thread, encodes the request
 * as JSON with the shared JsonUtils format and VerifyReq's serializer, and passes the body, the
 * method name and a VerifyCallback holding the logger and continuation to NetManager.sendRequest.
 */
package com.renrinex.android.asdk.core.net.service;

import android.content.Context;

import com.renrinex.android.asdk.core.log.LoggerFactory;
import com.renrinex.android.asdk.core.log.Logger2;
import com.renrinex.android.asdk.core.manager.NetManager;
import com.renrinex.android.asdk.core.net.entity.VerifyReq;
import com.renrinex.android.asdk.core.utils.JsonUtils;

import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.serialization.StringFormat;

public final class VerifyTask implements Runnable {
    /**
     * Typed Object, so the cast in run() is the only type check; anything but a VerifyReq throws
     * ClassCastException there and resumes the continuation with that failure.
     */
    public final Object request;
    public final Context context;
    public final CancellableContinuation continuation;

    public VerifyTask(Object req, Context context, CancellableContinuation continuation) {
        this.request = req;
        this.context = context;
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        try {
            Logger2 logger = LoggerFactory.getLogger("sendRequestLog");
            logger.debug("method: verify, thread: " + Thread.currentThread() + " ");
            StringFormat format = JsonUtils.json;
            String body = format.encodeToString(VerifyReq.Companion.serializer(), (VerifyReq) request);
            NetManager.sendRequest(context, "verify", body, new VerifyCallback(logger, continuation));
        } catch (Throwable throwable) {
            // Printed, and the caller resumed with it, so run() never throws and a request that
            // never reached the callback does not leave the caller waiting.
            throwable.printStackTrace();
            continuation.resumeWith(ResultKt.createFailure(throwable));
        }
    }
}
