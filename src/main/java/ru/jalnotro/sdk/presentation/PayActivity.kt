/*
 * Forwards a payment order to an external store screen and reports the outcome to the SDK's
 * payment manager. onCreate checks debug mode and the order and reports either case as a failure.
 * Otherwise it starts the external screen with the order through storeResultLauncher. The launcher
 * callback passes the parcelable PayResult on, or reports an unknown failure when none comes back,
 * and then finishes.
 */
package ru.jalnotro.sdk.presentation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import ru.jalnotro.pay.ipc.entity.PayResult
import ru.jalnotro.sdk.R
import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.exception.DebugModeException
import ru.jalnotro.sdk.exception.OrderTransferException
import ru.jalnotro.sdk.exception.UnknownPaymentException
import ru.jalnotro.sdk.utlis.getOrder
import ru.jalnotro.sdk.utlis.putOrder

internal class PayActivity : AppCompatActivity() {

    private val paymentManager = SdkApiClientDispatcher.paymentManager

    /**
     * Registered at construction, before STARTED, as the Activity Result API needs. The failure
     * callback gets a null order here because the order is not kept as a field.
     */
    private val storeResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val data = result.data?.extras?.getParcelable<PayResult>(RESULT_KEY)
        if (data == null) {
            paymentManager.onPaymentFail(order = null, UnknownPaymentException())
        } else {
            paymentManager.onPaymentResult(data)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_pay)
        // Recreated (e.g. rotated) while the store screen is open: that screen's result still comes
        // back to storeResultLauncher, so it is not launched again.
        if (savedInstanceState != null) return

        val order = getOrder(intent)
        // Debug mode is checked first, so it always fails even with a valid order. The failure
        // carries that order, which may be null.
        if (paymentManager.isDebugPayment) {
            paymentManager.onPaymentFail(order, DebugModeException)
            finish()
        } else if (order == null) {
            paymentManager.onPaymentFail(order = null, OrderTransferException)
            finish()
        } else {
            // The external activity is addressed explicitly by package and class. putOrder writes
            // the order into this intent for the other app to read.
            val intent = Intent().apply {
                setClassName(
                    "ru.jalnotro",
                    "ru.jalnotro.feature.sdkpay.presentation.SdkPayGeneralActivity",
                )
                putOrder(order)
            }

            try {
                storeResultLauncher.launch(intent)
            } catch (e: ActivityNotFoundException) {
                // Unlike the authorization path, this failure callback also gets the order and the
                // exception.
                paymentManager.onShowPaymentActivityFail(order, e)
                finish()
            }
        }
    }
}

private const val RESULT_KEY = "result"
