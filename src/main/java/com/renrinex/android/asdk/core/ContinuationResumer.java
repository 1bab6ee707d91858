/*
 * Wraps a coroutine continuation as a Kotlin one-argument callback, so invoking the callback
 * resumes the held continuation with Unit.
 */
package com.renrinex.android.asdk.core;

import kotlin.Result;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class ContinuationResumer implements Function1<Throwable, Unit> {
    public final CancellableContinuation continuation;

    public ContinuationResumer(CancellableContinuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public Unit invoke(Throwable throwable) {
        // The throwable is ignored, so the continuation resumes normally even when a cause is
        // passed.
        continuation.resumeWith(Unit.INSTANCE);
        return Unit.INSTANCE;
    }
}
