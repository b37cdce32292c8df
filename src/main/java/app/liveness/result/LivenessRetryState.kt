package app.liveness.result

import androidx.annotation.StringRes
import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck

/**
 * The session failed and the user is asked to retry.
 *
 * @property messageStringId The message shown in the error dialog
 */
class LivenessRetryState(
    isSuccessful: Boolean,
    livenessCheck: LivenessCheck?,
    shouldRetryPresentation: Boolean,
    @StringRes val messageStringId: Int
) : FaceScanResult(isSuccessful, livenessCheck, shouldRetryPresentation)
