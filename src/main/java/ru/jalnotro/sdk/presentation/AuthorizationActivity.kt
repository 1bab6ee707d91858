/*
 * Forwards an authorization request to an external store screen and reports the outcome to the
 * SDK's authorization manager. onCreate reads the app id from its own intent and starts that
 * screen through storeResultLauncher. The launcher callback turns the returned data into success
 * or failure and then finishes. A missing app id or a missing external activity is reported
 * straight away, and the activity finishes.
 */
package ru.jalnotro.sdk.presentation

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import ru.jalnotro.auth.ipc.entity.AuthResult
import ru.jalnotro.sdk.R
import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.exception.AppTransferException
import ru.jalnotro.sdk.exception.UnknownAuthorizationException

internal class AuthorizationActivity : AppCompatActivity() {

    private val authorizationManager = SdkApiClientDispatcher.authorizationManager

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity reaches STARTED. No result data or no parcelable under RESULT_KEY, for example
     * when the user backs out, counts as an unknown failure.
     */
    private val storeResultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        val data = result.data?.extras?.getParcelable<AuthResult>(RESULT_KEY)
        if (data == null) {
            authorizationManager.onAuthFailed(UnknownAuthorizationException())
        } else {
            authorizationManager.onAuthSuccess(data)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_auth)
        // Recreated (e.g. rotated) while the store screen is open: that screen's result still comes
        // back to storeResultLauncher, so it is not launched again.
        if (savedInstanceState != null) return

        // The caller must pass the app id under EXTRA_APP_ID; without it nothing is launched.
        val appId = intent.extras?.getString(EXTRA_APP_ID)
        if (appId == null) {
            authorizationManager.onAuthFailed(AppTransferException())
            finish()
            return
        }

        // The explicit component targets the external app by package and class name, so the launch
        // resolves only if that app is installed and exposes this activity.
        val intent = Intent().apply {
            setClassName(
                "ru.jalnotro",
                "ru.jalnotro.auth.feature.auth.presentation.SdkAuthActivity",
            )
            putExtra(APP_ID_KEY, appId)
        }

        try {
            storeResultLauncher.launch(intent)
        } catch (e: ActivityNotFoundException) {
            authorizationManager.onShowAuthActivityFail()
            finish()
        }
    }
}

private const val RESULT_KEY = "result"
private const val EXTRA_APP_ID = "app_id"
private const val APP_ID_KEY = "ru.jalnotro.auth.feature.auth.presentation.app.id"
