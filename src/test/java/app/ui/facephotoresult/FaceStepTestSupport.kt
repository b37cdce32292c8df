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

/** Past the splash to the first capture screen; the legacy design's document list is answered with its one document. */
fun toCapture(activity: GallazaMainActivity, screen: String): List<String> {
    idleUntil(activity) { screens(activity).isNotEmpty() && "SplashScreenFragment" !in screens(activity) }
    if ("DocumentSelectionFragment" in screens(activity)) activity.gallazaMainViewModel.startCameraAnalysis()
    return idleUntil(activity) { screen in screens(activity) }
}
