package com.renrinex.android.asdk.core;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Resumes the continuation with Unit whatever throwable is passed, so cancellation or failure
 * still resumes normally.
 */
public final class ContinuationResumer implements Function1<Throwable, Unit> {
    public final CancellableContinuation continuation;

    public ContinuationResumer(CancellableContinuationImpl continuation) {
        this.continuation = continuation;
    }

    @Override
    public Unit invoke(Throwable throwable) {
        Continuation resumable = continuation;
        resumable.resumeWith(Result.constructor_impl(Unit.INSTANCE));
        return Unit.INSTANCE;
    }
}
