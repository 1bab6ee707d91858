/*
 * Receives true when the app goes to background, false on returning.
 */
package com.renrinex.android.asdk.core.manager;

public interface AppStateListener {
    void onStateChanged(boolean isBackground);
}
