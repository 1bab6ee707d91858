package com.renrinex.android.asdk.core.utils;

import kotlinx.coroutines.CoroutineExceptionHandler;

public abstract class CoroutineHandlerHolder {
    /**
     * One shared handler, built at class load with the exception-handler key.
     */
    public static final CoroutineHandler handler = new CoroutineHandler(CoroutineExceptionHandler.Key);
}
