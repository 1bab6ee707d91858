/*
 * Empty abstract base for login states; StateHolder starts from LoginIdle.instance.
 */
package com.renrinex.android.asdk.core.login;

public abstract class LoginState {
}
