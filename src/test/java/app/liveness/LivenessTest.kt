/*
 * Starts sessions whose token asks for a FACE step, sometimes with liveness on, and checks how a
 * refused licence is handled in the manual-token start and the regular start. The last test builds
 * a LivenessStateObserver on the activity's presenter and feeds it states by hand through
 * onChanged. After each state it reads the alert dialog, the liveness view model and the main view
 * model's error.
 */
package app.liveness

import app.liveness.callback.LivenessStateObserver
import app.liveness.result.LivenessIdleState
import app.liveness.result.LivenessRetryState
import app.liveness.result.LivenessSessionSuccessful
import app.liveness.result.ZoomSessionResult
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.errorGoesToTheHost
import com.gallaza.gallazaSdk.faceToken
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.toCapture
import com.gallaza.gallazaSdk.vendorSessionStarted
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck
import com.gallazaSdk.R
import com.jalvolia.sdk.JalvoLiaSDK
import com.jalvolia.sdk.JalvoLiaSDKStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog

/** Selfie liveness: turned on by the partner settings, stopped by the refused licence; the states of a session. */
@RunWith(RobolectricTestRunner::class)
class LivenessTest : ServerTest() {

    /** The licence the session data asks for is refused (403); with a manual token the handler's error ends the session. */
    @Test
    fun livenessOnLicenceRefusedShowsTheFaceLivenessErrorThenTheHostGetsIt() {
        // The trailing block edits the start settings; manual-token initialization is what makes
        // the refused licence end the session here.
        val activity = start("t-live1", faceToken("FACE", liveness = true), v2 = true) {
            gallazaInitializationMethod = GallazaInitializationMethod.MANUAL_SDK_AUTHENTICATION_TOKEN
        }
        val vm = activity.gallazaMainViewModel
        idleUntil { vm.errorLiveData().value != null }
        assertTrue(vm.livenessActive)
        // The vendor SDK was never initialized, no licence result was published and no vendor
        // session began, so the refusal stopped the flow before the vendor side.
        assertEquals(JalvoLiaSDKStatus.NOT_INITIALIZED, JalvoLiaSDK.getStatus(activity))
        assertEquals(null, activity.livenessesViewModel.licenseResult.value)
        assertFalse(vendorSessionStarted(activity))
        errorGoesToTheHost(activity, ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER)
    }

    /** With the regular start the error handler ignores the refused licence: no liveness session, the selfie step opens. */
    @Test
    fun livenessOnRegularStartIgnoresTheRefusedLicenceAndOpensTheFaceCamera() {
        val activity = start("t-live3", faceToken("FACE", liveness = true), v2 = true)
        toCapture(activity, "FaceCameraSessionFragment")
        assertTrue(activity.gallazaMainViewModel.livenessActive)
        // The fixed wait lets the 403 arrive before the main looper is drained; without it the
        // null checks below could pass before the refusal was handled.
        Thread.sleep(300); org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle() // the 403 is in
        assertEquals(null, activity.gallazaMainViewModel.errorLiveData().value)
        assertEquals(null, activity.livenessesViewModel.licenseResult.value)
        assertFalse(vendorSessionStarted(activity))
    }

    /** Each session state: a retry asks the user, an SDK that cannot start shows the liveness error, a success moves on. */
    @Test
    fun stateObserverMapsTheSessionStates() {
        val activity = start("t-live2", faceToken("FACE"), v2 = true)
        toCapture(activity, "FaceCameraSessionFragment")
        val flow = activity.presenterLazy.value
        // Built on the presenter directly, so no real liveness session is needed to produce the
        // states.
        val observer = LivenessStateObserver(flow)
        val vm = activity.gallazaMainViewModel

        observer.onChanged(LivenessRetryState(false, null, true, R.string.gallaza_alert_message_liveness_face_timeout_error))
        val dialog = ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(activity.getString(R.string.gallaza_alert_message_liveness_face_timeout_error),
            dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
        // After a retry the liveness view model holds the idle state and no error is raised.
        assertTrue(flow.livenessesViewModel.zoomSessionResponse.value is LivenessIdleState)
        assertEquals(null, vm.errorLiveData().value)
        dialog.dismiss()

        // The success state is fed before the failing one, so the error checked after it is still
        // null.
        observer.onChanged(LivenessSessionSuccessful(true, LivenessCheck("t-live2", "", null, ""), false, "session"))
        idleUntil { "IdentificationResultsFragment" in screens(activity) }
        assertEquals(null, vm.errorLiveData().value)

        observer.onChanged(ZoomSessionResult(true, null, false))
        // This state is mapped to the face liveness error identifier on the main view model.
        assertEquals(ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER, vm.errorLiveData().value?.gallazaErrorResponse?.identifier)
    }
}
