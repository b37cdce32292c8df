/*
 * Turns each FaceScanResult posted on zoomSessionResponse into UI and flow steps on the given
 * LivenessFlowController. For every non-null result, it first refreshes the main view model's
 * liveness state and logs the result when SDK logging is FULL, then dispatches by type. An
 * auto-retry fetches the license again after one second, and a ZoomSessionResult reports a face
 * liveness error. A retry state shows the error dialog, a success passes the check to the main
 * view model, and an idle state only reaches the listener. Several branches write
 * LivenessIdleState back to zoomSessionResponse, which delivers it to this observer again through
 * the idle branch.
 */
package app.liveness.callback

import android.util.Log
import androidx.lifecycle.Observer
import app.liveness.result.FaceScanResult
import app.liveness.result.LivenessAutoRetryState
import app.liveness.result.LivenessIdleState
import app.liveness.result.LivenessRetryState
import app.liveness.result.LivenessSessionSuccessful
import app.liveness.result.ZoomSessionResult
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper

internal class LivenessStateObserver(private val flowController: LivenessFlowController) : Observer<FaceScanResult> {
    override fun onChanged(zoomSessionResult: FaceScanResult) {
        zoomSessionResult?.also { sessionResult ->
            flowController.gallazaMainViewModel.refreshLivenessState()
            if (flowController.gallazaMainViewModel.settings.sdkLogging == GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL) {
                Log.d(GallazaSDKLoggingSettings.GallazaSDKLoggingConstants.gallazaLivenessFeatureLogging, "liveness UI state: $sessionResult")
            }
            when (sessionResult) {
                is LivenessAutoRetryState -> {
                    flowController.listener?.onResult(sessionResult)
                    flowController.setLoadingVisible(true)
                    // After 1000 ms on the controller's retry handler, the license is fetched
                    // again with the retry flag set to true.
                    flowController.livenessRetryHandler.postDelayed({ flowController.livenessesViewModel.fetchLicense(flowController.activity, true) }, 1000)
                    // Replaces the stored auto-retry state with idle, so the next delivery is not
                    // this state again.
                    flowController.livenessesViewModel.zoomSessionResponse.value = LivenessIdleState(false, null, false)
                }
                is ZoomSessionResult -> {
                    flowController.listener?.onResult(sessionResult)
                    // The loading dialog stays visible here, and the error goes to the main view
                    // model with the face liveness identifier and its localized message.
                    flowController.setLoadingVisible(true)
                    flowController.gallazaMainViewModel.showError(
                        GallazaError(
                            GallazaErrorResponse(
                                ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER,
                                ErrorsHelper.getErrorMessageFromIdentifier(flowController.activity, ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER),
                            ),
                            true,
                            1200,
                        ),
                    )
                }
                is LivenessRetryState -> {
                    // The error dialog opens before loading is hidden, and its button leads to the
                    // controller's retry callback.
                    flowController.showErrorDialog(sessionResult.messageStringId)
                    flowController.listener?.onResult(sessionResult)
                    flowController.setLoadingVisible(false)
                    flowController.livenessesViewModel.zoomSessionResponse.value = LivenessIdleState(false, null, false)
                }
                is LivenessSessionSuccessful -> {
                    flowController.setLoadingVisible(false)
                    flowController.listener?.onResult(sessionResult)
                    // This line logs whatever the logging setting is, unlike the FULL-only log
                    // above.
                    Log.d(GallazaSDKLoggingSettings.GallazaSDKLoggingConstants.gallazaLivenessFeatureLogging, "liveness UI state: $sessionResult")
                    // With no current session, the return skips the reset below, so
                    // zoomSessionResponse keeps holding the success state.
                    flowController.gallazaMainViewModel.currentSession?.also {
                        flowController.gallazaMainViewModel.onLivenessCompleted(sessionResult.livenessCheck, sessionResult.reason)
                    } ?: return
                    flowController.livenessesViewModel.zoomSessionResponse.value = LivenessIdleState(false, null, false)
                }
                is LivenessIdleState -> {
                    flowController.listener?.onResult(sessionResult)
                }
            }
        }
    }
}
