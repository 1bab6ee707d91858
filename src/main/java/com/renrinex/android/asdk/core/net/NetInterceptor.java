/*
 * OkHttp interceptor that logs each call at debug level under NetInterceptorLog and returns the
 * response unchanged.
 */
package com.renrinex.android.asdk.core.net;

import com.renrinex.android.asdk.core.log.Logger2;
import com.renrinex.android.asdk.core.log.LoggerFactory;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Watches every call of the SDK's client: logs the request and the answer's code and time.
 */
public class NetInterceptor implements Interceptor {
    private static final Logger2 logger = LoggerFactory.getLogger("NetInterceptorLog");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        // If proceed throws, nothing is logged and the IOException goes on to the caller.
        Response response = chain.proceed(request);
        // The time is wall-clock milliseconds around proceed; a start of 1000 and an end of 1250
        // logs "in 250 ms".
        logger.debug(request.method() + " " + request.url() + " -> " + response.code() + " in "
                + (System.currentTimeMillis() - start) + " ms");
        return response;
    }
}
