package com.renrinex.android.asdk.core.login;

public final class StateHolder {
    /**
     * Starts as the shared LoginIdle instance, so it is never null at first.
     */
    public LoginState state = LoginIdle.instance;
}
