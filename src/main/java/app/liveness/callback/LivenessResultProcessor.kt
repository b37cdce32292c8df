/*
 * Turns a finished face-scan session from the JalvoLia SDK into events on three subjects. A null
 * result or any non-success status cancels the SDK callback: a grace-period timeout emits on
 * cancelSubject, internal and camera errors emit auto-retry states until the retry budget is used
 * up, and any other failure emits a user-retry state with a status-specific message. A successful
 * session confirms the callback, emits on successSubject, then builds a LivenessCheck from the
 * session token and the encoded scan data and emits it on resultSubject. The retry count lives on
 * the instance and is never reset here.
 */
package app.liveness.callback

import android.util.Base64
import android.util.Log

import androidx.annotation.MainThread

import com.jalvolia.sdk.JalvoLiaFaceScanResultCallback
import com.jalvolia.sdk.JalvoLiaSessionResult
import com.jalvolia.sdk.JalvoLiaSessionStatus
import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck

import app.identification.model.IdentificationUserDetails
import app.liveness.result.FaceScanResult
import app.liveness.result.LivenessAutoRetryState
import app.liveness.result.LivenessRetryState
import app.liveness.result.LivenessSessionSuccessful
import app.jalvolia.status.LivenessUiCustomizer

import io.reactivex.subjects.PublishSubject

class LivenessResultProcessor(
    private val userDetailsService: IdentificationUserDetails
) : LivenessFaceScanProcessor {

    override val successSubject: PublishSubject<Boolean> = PublishSubject.create()
    override val resultSubject: PublishSubject<FaceScanResult> = PublishSubject.create()
    override val cancelSubject: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * Counts auto-retriable failures across every session this instance handles.
     */
    private var retryCount = 0
    /**
     * With 3, auto-retriable failures seen at counts 0, 1 and 2 emit auto-retry states; the fourth
     * and every later one cancels.
     */
    private var maxRetries = 3
    private var debugLogging = false
    private var logTag = "sampleSDKLiveness"

    @MainThread
    override fun processSessionWhileJalvoLiaSDKWaits(
        sessionResult: JalvoLiaSessionResult?,
        faceScanResultCallback: JalvoLiaFaceScanResultCallback?
    ) {

        // Read on each call, so the current settings token goes into the request.
        val token = userDetailsService.gallazaSettings.token

        processResult(token, sessionResult, faceScanResultCallback)
    }

    private fun processResult(
        token: String,
        sessionResult: JalvoLiaSessionResult?,
        faceScanResultCallback: JalvoLiaFaceScanResultCallback?
    ) {

        // No result: the SDK is told to cancel and no subject emits anything.
        if (sessionResult == null) {
            faceScanResultCallback?.cancel()
            return
        }

        if (debugLogging) {
            Log.d(logTag, "livenessResultStatus: ${sessionResult.status.name}")
            Log.d(logTag, "livenessResultMessage: ${sessionResult.status}")
        }

        if (sessionResult.status != JalvoLiaSessionStatus.SESSION_COMPLETED_SUCCESSFULLY) {
            faceScanResultCallback?.cancel()

            // A grace-period timeout cancels directly, with no retry state and without touching
            // retryCount.
            if (sessionResult.status == JalvoLiaSessionStatus.GRACE_PERIOD_EXCEEDED) {
                cancelSubject.onNext(true)
                return
            }

            handleFailureStatus(sessionResult.status)
            return
        }


        // The SDK callback is confirmed before any subject emits.
        faceScanResultCallback?.succeed()

        successSubject.onNext(true)

        // Raw face scan bytes become a single-line Base64 string for the request body.
        val faceScanBase64 = Base64.encodeToString(sessionResult.faceScan, Base64.NO_WRAP)
        val auditTrailBase64 = sessionResult.auditTrailCompressedBase64
        val lowQualityAuditTrailBase64 = sessionResult.lowQualityAuditTrailCompressedBase64

        // Only the first low-quality audit trail image is sent; an empty list gives an empty
        // string.
        val auditTrailImage = if (lowQualityAuditTrailBase64.isNotEmpty()) lowQualityAuditTrailBase64[0] else ""

        val livenessCheck = LivenessCheck(token, faceScanBase64, auditTrailBase64, auditTrailImage)

        val livenessSessionSuccessful = LivenessSessionSuccessful(
            true,
            livenessCheck,
            false,
            sessionResult.sessionId
        )

        // Subscribers receive the built check together with the session id.
        resultSubject.onNext(livenessSessionSuccessful)
    }

    private fun handleFailureStatus(status: JalvoLiaSessionStatus) {
        when (status) {
            // Internal and camera errors are retried automatically until maxRetries is reached
            JalvoLiaSessionStatus.UNKNOWN_INTERNAL_ERROR,
            JalvoLiaSessionStatus.CAMERA_PERMISSION_DENIED,
            JalvoLiaSessionStatus.CAMERA_INITIALIZATION_ISSUE -> {
                if (retryCount < maxRetries) {
                    if (debugLogging) {
                        Log.d(logTag, "liveness UI state sent: LivenessSessionNotSuccessfulNeedsAutoRetry")
                    }
                    resultSubject.onNext(LivenessAutoRetryState(false, null, true))
                } else {
                    cancelSubject.onNext(true)
                }

                // Incremented even after cancelling, so the count keeps growing past maxRetries
                // and later such failures also cancel.
                retryCount++
            }
            else -> {
                if (debugLogging) {
                    Log.d(logTag, "liveness UI state sent: LivenessSessionNotSuccessfulNeedsUserRetry")
                }
                // Any other status is treated as needing the user to retry, with a message chosen
                // for that status.
                val errorMessage = LivenessUiCustomizer.errorMessageFor(status)
                resultSubject.onNext(
                    LivenessRetryState(
                        false,
                        null,
                        true,
                        errorMessage
                    )
                )
            }
        }
    }
}
