package com.renrinex.android.asdk.core.login;

public final class StateHolder {
    /**
     * Starts as the shared NoOpImpl instance, so it is never null at first.
     */
    public NoOpBase state = NoOpImpl.instance;
}
