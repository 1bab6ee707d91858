/*
 * Runs one query_order request and ties its outcome to a suspended coroutine. The constructor only
 * stores the request, context and continuation. run() logs the current thread, encodes the request
 * as JSON with the shared JsonUtils format and QueryOrderReq's serializer, and passes the body,
 * the method name and a QueryOrderCallback holding the logger and continuation to
 * NetManager.sendRequest.
 */
package com.renrinex.android.asdk.core.net.service;

import android.content.Context;

import com.renrinex.android.asdk.core.log.LoggerFactory;
import com.renrinex.android.asdk.core.log.Logger2;
import com.renrinex.android.asdk.core.manager.NetManager;
import com.renrinex.android.asdk.core.net.entity.QueryOrderReq;
import com.renrinex.android.asdk.core.utils.JsonUtils;

import kotlin.ResultKt;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.serialization.StringFormat;

public final class QueryOrderTask implements Runnable {
    public final Object request;
    public final Context context;
    public final CancellableContinuation continuation;

    /**
     * The final request field is set only from this QueryOrderReq parameter, so the cast in run()
     * cannot fail with ClassCastException.
     */
    public QueryOrderTask(QueryOrderReq queryOrderReq, Context context, CancellableContinuation continuation) {
        this.request = queryOrderReq;
        this.context = context;
        this.continuation = continuation;
    }

    @Override
    public final void run() {
        try {
            Logger2 logger = LoggerFactory.getLogger("sendRequestLog");
            logger.debug("method: query_order, thread: " + Thread.currentThread() + " ");
            StringFormat format = JsonUtils.json;
            String body = format.encodeToString(QueryOrderReq.Companion.serializer(), (QueryOrderReq) request);
            NetManager.sendRequest(context, "query_order", body, new QueryOrderCallback(logger, continuation));
        } catch (Throwable throwable) {
            // Printed, and the caller resumed with it, so run() never throws and a request that
            // never reached the callback does not leave the caller waiting.
            throwable.printStackTrace();
            continuation.resumeWith(ResultKt.createFailure(throwable));
        }
    }
}
