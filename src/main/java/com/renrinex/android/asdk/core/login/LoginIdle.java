/*
 * The idle LoginState: it has no fields, so one shared instance is enough.
 */
package com.renrinex.android.asdk.core.login;

public final class LoginIdle extends LoginState {
    /**
     * Shared singleton. StateHolder starts with this instance.
     */
    public static final LoginIdle instance = new LoginIdle();
}
