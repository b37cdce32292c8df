package app.ui.facephotoresult

import android.Manifest
import android.app.Activity
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Starts the SDK from a host activity, with the camera allowed, as the host app would. */
fun startSdk(settings: GallazaSettings): GallazaMainActivity {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    GallazaController.getInstance().startIdentificationForResult(host, settings)
    val started = shadowOf(host).nextStartedActivityForResult
    return Robolectric.buildActivity(GallazaMainActivity::class.java, started.intent).setup().get()
}

fun screens(activity: GallazaMainActivity) = activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }

/** Idles the main looper (and lets the server calls return) until [done] holds or time runs out. */
fun idleUntil(activity: GallazaMainActivity, done: () -> Boolean): List<String> {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return screens(activity)
        Thread.sleep(30)
    }
    return screens(activity)
}

/** A passport with [steps] in the geo-IP country, without the "before you begin" screen. */
fun faceToken(vararg steps: String, liveness: Boolean = false) = verificationserver.TokenSettings()
    .document("LT", "PASSPORT", *steps).apply { skipDocumentSelection = true; skipDocumentOnboarding = true; this.liveness = liveness }

/**
 * Past the splash to the first capture screen; the legacy design's initial country form is filled in
 * and its document list answered with its one document.
 */
fun toCapture(activity: GallazaMainActivity, screen: String, server: verificationserver.VerificationServer): List<String> {
    val legacyInitial = "DocumentSelectionInitialFragment"
    idleUntil(activity) { screen in screens(activity) || legacyInitial in screens(activity) }
    if (legacyInitial in screens(activity)) app.countries.dialog.ChoiceTestSupport(server).passLegacyInitial(activity)
    idleUntil(activity) { screen in screens(activity) || "DocumentSelectionFragment" in screens(activity) }
    if ("DocumentSelectionFragment" in screens(activity)) activity.gallazaMainViewModel.startCameraAnalysis()
    return idleUntil(activity) { screen in screens(activity) }
}

/** The error dialog shows the message of [identifier]; its button hands the error to the host as ERROR_CODE. */
fun errorGoesToTheHost(activity: GallazaMainActivity, identifier: String) {
    val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    val message = com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper.getErrorMessageFromIdentifier(activity, identifier)
    org.junit.Assert.assertEquals(message, dialog.findViewById<android.widget.TextView>(android.R.id.message)?.text.toString())
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    org.junit.Assert.assertEquals(GallazaController.ERROR_CODE, shadowOf(activity).resultCode)
    val error = shadowOf(activity).resultIntent.getParcelableExtra<com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse>("ON_ERROR")
    org.junit.Assert.assertEquals(identifier, error?.identifier)
}

/** Whether the vendor's liveness session screen was started (it never may be: the licence is refused). */
fun vendorSessionStarted(activity: GallazaMainActivity) = generateSequence { shadowOf(activity).nextStartedActivity }
    .any { it.component?.className == com.jalvolia.sdk.JalvoLiaSessionActivity::class.java.name }
