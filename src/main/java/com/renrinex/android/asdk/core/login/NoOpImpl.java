package com.renrinex.android.asdk.core.login;

public final class NoOpImpl extends NoOpBase {
    /**
     * Shared singleton. StateHolder starts with this instance.
     */
    public static final NoOpImpl instance = new NoOpImpl();
}
