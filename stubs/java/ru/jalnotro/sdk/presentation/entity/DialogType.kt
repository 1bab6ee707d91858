// Stand-in for the jalnotro store client SDK (dialog types), which no registry serves: only the members the SDK calls.
package ru.jalnotro.sdk.presentation.entity

import android.content.Context

internal enum class DialogType(
    val title: StringProvider?,
    val text: StringProvider,
    val okButton: StringProvider,
    val cancelButton: StringProvider?,
    val cancellable: Boolean,
) {
    /** The store app on the device lacks a screen the SDK opens. */
    STORE_UPDATE_NEEDED(null, StringProvider.Str("Update the store app to continue."), StringProvider.Res(android.R.string.ok), null, true);

    fun doOkAction(context: Context) {}

    val doCancelAction: ((Context) -> Unit)? get() = null
}
