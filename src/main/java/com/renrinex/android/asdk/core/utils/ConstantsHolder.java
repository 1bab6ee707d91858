package com.renrinex.android.asdk.core.utils;

public abstract class ConstantsHolder {

    /**
     * Compile-time constant inlined into callers, so a change needs them recompiled.
     */
    public static final int DEFAULT_VALUE = 0;

    static {
        new ThreadLocal<>();
    }

}
