/*
 * Hosts the Rustore-not-installed dialog through ASDKManager and finishes itself when the dialog's
 * callback fires.
 */
package com.renrinex.android.asdk.core.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.renrinex.android.asdk.core.ASDKManager;

import kotlin.Unit;

public final class RustoreNotInstallAlertDialogActivity extends AppCompatActivity {
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Zero animation resources suppress the enter transition, so only the dialog appears to
        // open.
        overridePendingTransition(0, 0);
        ASDKManager.INSTANCE.showRustoreNotInstallDialog(this, () -> {
            finish();
            return Unit.INSTANCE;
        });
    }
}
