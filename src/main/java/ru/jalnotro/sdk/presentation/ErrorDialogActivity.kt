/*
 * Shows a Material alert dialog described by a DialogType that arrives as an intent extra, built
 * by getIntent. onCreate turns the title, text and button labels into strings and wires each
 * button to its DialogType action. Each handler then finishes the activity. When the dialog is
 * cancellable, dismissing it or tapping the layout behind it also finishes. The overridden finish
 * removes the exit animation on every path.
 */
package ru.jalnotro.sdk.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import ru.jalnotro.sdk.R
import ru.jalnotro.sdk.presentation.entity.DialogType

internal class ErrorDialogActivity : AppCompatActivity(R.layout.activity_error_dialog) {

    /**
     * Read lazily on first use in onCreate. The cast throws if the extra is absent or is not a
     * DialogType.
     */
    private val dialogType by lazy {
        intent.getSerializableExtra(EXTRA_DIALOG_TYPE) as DialogType
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = this

        MaterialAlertDialogBuilder(context).apply {
            dialogType.title?.let { setTitle(it.getString(context)) }
            setMessage(dialogType.text.getString(context))
            // The OK action runs before finish, so it still gets a live activity as its context.
            setPositiveButton(dialogType.okButton.getString(context)) { dialog, which ->
                dialogType.doOkAction(context)
                finish()
            }
            // The negative button appears only when the type supplies a cancel label. Its action
            // is optional.
            dialogType.cancelButton?.let {
                setNegativeButton(it.getString(context)) { dialog, which ->
                    dialogType.doCancelAction?.invoke(context)
                    finish()
                }
            }
            setCancelable(dialogType.cancellable)
            if (dialogType.cancellable) {
                setOnDismissListener {
                    // A button press already calls finish before the dialog is dismissed, and this
                    // check stops finish from running a second time.
                    if (!isFinishing) {
                        finish()
                    }
                }
                // R.id.root is the activity's own layout behind the dialog, so tapping outside
                // closes the whole screen.
                findViewById<View>(R.id.root).setOnClickListener {
                    finish()
                }
            }
            show()
        }
    }

    override fun finish() {
        super.finish()
        // Zero animation ids make the activity vanish without a transition.
        overridePendingTransition(0, 0)
    }

    companion object {
        fun getIntent(
            context: Context,
            dialog: DialogType,
        ): Intent = Intent(context, ErrorDialogActivity::class.java)
            .apply {
                // NEW_TASK lets the intent be started from a non-Activity context such as the
                // application.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                putExtra(EXTRA_DIALOG_TYPE, dialog)
            }
    }
}
private const val EXTRA_DIALOG_TYPE = "ru.jalnotro.sdk.presentation.DIALOG_TYPE"
