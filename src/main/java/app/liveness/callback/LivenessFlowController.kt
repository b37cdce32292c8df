/*
 * Drives a liveness attempt from fetching a token to showing the result. bind stores the
 * callbacks, shows a loading dialog, observes the view model's token event and asks for a token.
 * Each token that arrives starts a session 50 ms later. startSession checks the SDK status, then
 * either registers LivenessStateObserver on zoomSessionResponse and launches the session activity,
 * or sets zoomErrorLiveData. The observer reads this controller's internal fields and calls
 * showErrorDialog and setLoadingVisible, so both classes share the dialogs and callbacks, and
 * release dismisses both dialogs.
 */
package app.liveness.callback

import android.content.DialogInterface
import android.os.Handler
import android.view.LayoutInflater
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import app.camera.croppingmaps.GallazaMainViewModel
import app.liveness.viewmodel.LivenessViewModel
import com.jalvolia.sdk.JalvoLiaSDK
import com.jalvolia.sdk.JalvoLiaSDKStatus
import com.jalvolia.sdk.JalvoLiaSessionActivity
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.idenfysdk.core.extensions.livedataextensions.EventObserver
import com.gallazaSdk.R

/**
 * Runs one liveness attempt: requests a session token, launches the JalvoLia session, and shows the
 * loading and error dialogs.
 */
class LivenessFlowController(
    internal val activity: AppCompatActivity,
    internal val livenessesViewModel: LivenessViewModel,
    internal val gallazaMainViewModel: GallazaMainViewModel,
    private val handleZoomSDKCallbackUseCase: LivenessFaceScanProcessor,
    internal val livenessRetryHandler: Handler = Handler(),
    private val layoutInflater: LayoutInflater,
) {
    /**
     * Called from onErrorDismissed after the error dialog's button is pressed; when it is null,
     * pressing the button only closes the dialog.
     */
    private var callback: RetryCallback? = null
    /**
     * Receives the states that LivenessStateObserver handles; it is internal so the observer can
     * call it.
     */
    internal var listener: ResultCallback? = null
    /**
     * Holds only the most recently built error dialog, and that is the one release dismisses.
     */
    private var errorDialog: AlertDialog? = null
    /**
     * Reused while it is showing, so repeated show requests do not stack loading dialogs.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * One instance per controller, so every observeSessionState call passes the same observer
     * object.
     */
    private val stateObserver = LivenessStateObserver(this)

    fun bind(
        lifecycleOwner: LifecycleOwner,
        resultCallback: ResultCallback? = null,
        retryCallback: RetryCallback? = null,
    ) {
        // A later bind call replaces both callbacks.
        listener = resultCallback
        callback = retryCallback

        (resultCallback as? FinishCallback)?.onFinished()
        // The loading dialog appears before the token request and stays up until the observer or
        // release hides it.
        setLoadingVisible(true)

        livenessesViewModel.tokenEvent.observe(lifecycleOwner, EventObserver { sessionToken: String ->
            Handler().postDelayed({
                startSession(sessionToken)
            }, 50)
        })

        // Triggers the token event observed just above.
        livenessesViewModel.fetchSessionToken()
    }

    fun release() {
        errorDialog?.dismiss()
        hideLoadingDialog()
    }

    private fun startSession(sessionToken: String) {
        // A session starts only if the status is neither DEVICE_LOCKED_OUT nor
        // GRACE_PERIOD_EXCEEDED; getStatus is queried once for each comparison.
        val shouldStartSession = JalvoLiaSDK.getStatus(activity) != JalvoLiaSDKStatus.DEVICE_LOCKED_OUT &&
            JalvoLiaSDK.getStatus(activity) != JalvoLiaSDKStatus.GRACE_PERIOD_EXCEEDED
        if (shouldStartSession) {
            // Registered before launch so that results from this session reach
            // LivenessStateObserver. The one observer is registered once, however many sessions start.
            observeSessionState()
            // Throws ClassCastException unless the activity is an GallazaMainActivity.
            JalvoLiaSessionActivity.createAndLaunchSession(activity as GallazaMainActivity, handleZoomSDKCallbackUseCase, sessionToken)
        } else {
            // In this branch the failure is signalled only through zoomErrorLiveData, and nothing
            // here hides the loading dialog shown in bind.
            livenessesViewModel.zoomErrorLiveData.value = true
        }
    }

    private fun observeSessionState() {
        livenessesViewModel.zoomSessionResponse.observe(
            activity,
            stateObserver,
        )
    }

    /**
     * Builds a non-cancelable dialog with the default liveness error title, the given message and
     * one positive button. After show(), the button text takes the V2 main color or the accent
     * color, depending on isV2Theme.
     */
    internal fun showErrorDialog(
        @StringRes messageStringId: Int,
    ) {
        val dialogBuilder = AlertDialog.Builder(activity, R.style.GallazaStyleAlertDialog)
        dialogBuilder.setTitle(activity.resources.getString(R.string.gallaza_alert_title_liveness_default_error))
        dialogBuilder.setMessage(activity.resources.getString(messageStringId))
        dialogBuilder.setPositiveButton(activity.resources.getString(R.string.gallaza_alert_positive_button_liveness_default_error)) { dialog, _ ->
            onErrorDismissed(dialog)
        }
        errorDialog = dialogBuilder.create()
        errorDialog!!.show()
        errorDialog!!.also {
            it.setCancelable(false)
            if (gallazaMainViewModel.isV2Theme()) {
                errorDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(activity.resources.getColor(R.color.gallazaMainColorV2))
            } else {
                errorDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(activity.resources.getColor(R.color.gallazaColorAccent))
            }
        }
    }

    private fun onErrorDismissed(
        dialog: DialogInterface,
    ) {
        // The dialog is dismissed first, so any retry starts with it already gone.
        dialog.dismiss()
        callback?.onRetry()
    }

    internal fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            showLoadingDialog()
        } else {
            hideLoadingDialog()
        }
    }

    private fun showLoadingDialog() {
        // Returns early only while a dialog is visible; once it has been dismissed, a new instance
        // is built.
        if (loadingDialog?.isShowing == true) {
            return
        }
        val dialogBuilder = AlertDialog.Builder(activity, R.style.GallazaStyleAlertDialog)
        // Inflated with a null root, because the builder attaches the view.
        val customView = layoutInflater.inflate(R.layout.gallaza_dialog_liveness_id_check_loading_v2, null)
        dialogBuilder.setView(customView)
        loadingDialog = dialogBuilder.create()
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    private fun hideLoadingDialog() {
        // The reference is kept after dismissal; because isShowing then reads false, the next show
        // call builds a fresh dialog.
        loadingDialog?.dismiss()
    }
}
