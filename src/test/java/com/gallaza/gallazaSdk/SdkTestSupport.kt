package com.gallaza.gallazaSdk

import app.network.api.ApiClientProvider
import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.camera.croppingmaps.GallazaMainViewModel
import app.camera.photo.BaseDocumentsCameraSessionFragment
import app.confirmation.navigation.ConfirmationViewFragment
import app.document.ui.DocumentPhotoResultFragment
import app.countries.dialog.CountrySelectionDialog
import com.gallaza.docscanning.docScanning.DocScanningFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallazaSdk.R
import com.jalvolia.sdk.JalvoLiaSessionActivity
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import verificationserver.TokenSettings
import verificationserver.VerificationServer
import java.time.Duration
import java.util.concurrent.TimeUnit

/** Tests of the SDK against the server stand-in: started for each test, with the SDK pointed at it. */
open class ServerTest {
    lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty(ApiClientProvider.BASE_URL_PROPERTY, server.url())
    }

    @After
    fun stopServer() {
        RxJavaPlugins.reset()
        server.stop()
    }

    /** Registers [token] with [tokenSettings] and starts the SDK on it in the V2 or the legacy design. */
    fun start(token: String, tokenSettings: TokenSettings, v2: Boolean, camera: Boolean = true,
              setup: GallazaSettings.() -> Unit = {}): GallazaMainActivity {
        server.registerToken(token, tokenSettings)
        return startSdk(GallazaSettings(token).apply { isDesignV2FlowEnabled = v2; setup() }, camera)
    }

    /** Starts the SDK with or without the camera permission and opens the capture of the first document. */
    fun startCapture(token: String, tokenSettings: TokenSettings, v2: Boolean, camera: Boolean = true): GallazaMainActivity {
        val activity = start(token, tokenSettings, v2, camera)
        val vm = activity.gallazaMainViewModel
        idleUntil { vm.identificationUserDetails != null }
        vm.selectDocumentType(vm.identificationUserDetails!!.availableDocumentsTypes[0])
        // The confirmation of the chosen document comes first; its begin button opens the capture.
        idleUntil { screen<ConfirmationViewFragment>(activity)?.view != null }
        click(screen<ConfirmationViewFragment>(activity), R.id.gallaza_button_confirmation_view_begin_identification)
        // The camera, or the document scanner for a scanning session.
        idleUntil { screen<BaseDocumentsCameraSessionFragment>(activity)?.view != null || screen<DocScanningFragment>(activity)?.view != null }
        return activity
    }

    /** The front photo's result screen of an ID card, its button [id] clicked. */
    fun clickOnTheFrontsResult(token: String, v2: Boolean, id: Int): GallazaMainActivity {
        val activity = start(token, idCard(), v2)
        selectFirstDocument(activity.gallazaMainViewModel)
        activity.gallazaMainViewModel.processPhoto(photo(), false)
        idleUntil { screen<DocumentPhotoResultFragment>(activity)?.view != null }
        click(screen<DocumentPhotoResultFragment>(activity), id)
        return activity
    }
}

/** Starts the SDK from a host activity as the host's start call does, with the camera allowed unless [camera] is false. */
fun startSdkController(settings: GallazaSettings, camera: Boolean = true): ActivityController<GallazaMainActivity> {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    if (camera) app.grantPermissions(Manifest.permission.CAMERA) else app.denyPermissions(Manifest.permission.CAMERA)
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    GallazaController.getInstance().startIdentificationForResult(host, settings)
    val started = shadowOf(host).nextStartedActivityForResult
    assertEquals(GallazaController.GALLAZA_IDENTIFICATION_REQUEST_CODE, started.requestCode)
    return Robolectric.buildActivity(GallazaMainActivity::class.java, started.intent).setup()
}

fun startSdk(settings: GallazaSettings, camera: Boolean = true): GallazaMainActivity = startSdkController(settings, camera).get()

/** A Lithuanian ID card, front and back. */
fun idCard(): TokenSettings = TokenSettings().document("LT", "ID_CARD", "FRONT", "BACK")

/** A passport with [steps] in the geo-IP country, without the "before you begin" screen. */
fun faceToken(vararg steps: String, liveness: Boolean = false): TokenSettings = TokenSettings()
    .document("LT", "PASSPORT", *steps).apply { skipDocumentSelection = true; skipDocumentOnboarding = true; this.liveness = liveness }

fun photo(): Bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)

/** Idles the main looper [rounds] times 100 ms, letting the server's answers come in on the IO threads. */
fun idle(rounds: Int = 1) = repeat(rounds) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    Thread.sleep(20)
}

/** Idles until [done] holds; fails when it does not in time. */
fun idleUntil(done: () -> Boolean) {
    repeat(150) {
        idle()
        if (done()) return
        Thread.sleep(30)
    }
    assertTrue("timed out", done())
}

fun screens(activity: GallazaMainActivity) = activity.supportFragmentManager.fragments.map { it.javaClass.simpleName }

inline fun <reified T : Fragment> screen(activity: GallazaMainActivity): T? =
    activity.supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull()

fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

fun click(fragment: Fragment?, id: Int) = fragment!!.requireView().findViewById<View>(id).performClick()

/** Waits until the splash has gone and a screen is shown. */
fun afterSplash(activity: GallazaMainActivity): List<String> {
    idleUntil { screens(activity).let { it.isNotEmpty() && "SplashScreenFragment" !in it } }
    return screens(activity)
}

/** Taps row [position] of the list [id] (in [root], the activity's views unless given). */
fun tapRow(activity: GallazaMainActivity, id: Int, position: Int, root: View = activity.window.decorView) {
    val list = root.findViewById<RecyclerView>(id)
    list.measure(0, 0); list.layout(0, 0, 1080, 1920)
    list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    idle(30)
}

/** The legacy initial screen: its country field opens the dialog, where [query] is searched. */
fun legacyCountryDialog(activity: GallazaMainActivity, query: String): CountrySelectionDialog {
    click(activity, R.id.gallaza_session_initial_screen_country_field)
    idle(30)
    val dialog = activity.supportFragmentManager.fragments.single().childFragmentManager.fragments.single() as CountrySelectionDialog
    dialog.requireView().findViewById<SearchView>(R.id.gallaza_search_view_documents_issuing_country).setQuery(query, false)
    return dialog
}

/** Picks the first country [query] finds on the legacy initial screen, accepts the terms and continues. */
fun passLegacyInitial(activity: GallazaMainActivity, query: String = "Lith") {
    val dialog = legacyCountryDialog(activity, query)
    tapRow(activity, R.id.gallaza_documents_issuing_country_selection_recycler_view, 0, dialog.requireView())
    // The form store outlives a session, so the box may be ticked already.
    activity.findViewById<CheckBox>(R.id.gallaza_session_initial_screen_terms_checkbox).apply { if (!isChecked) performClick() }
    click(activity, R.id.gallaza_session_initial_screen_continue_button)
    idle(30)
}

/**
 * Past the splash to the first capture screen [screen]; the legacy design's initial country form is filled in
 * and its document list answered with its one document.
 */
fun toCapture(activity: GallazaMainActivity, screen: String) {
    val legacyInitial = "DocumentSelectionInitialFragment"
    idleUntil { screen in screens(activity) || legacyInitial in screens(activity) }
    if (legacyInitial in screens(activity)) passLegacyInitial(activity)
    idleUntil { screen in screens(activity) || "DocumentSelectionFragment" in screens(activity) }
    if ("DocumentSelectionFragment" in screens(activity)) activity.gallazaMainViewModel.startCameraAnalysis()
    idleUntil { screen in screens(activity) }
}

/** Selects the first offered document, once loaded; its capture starts at its first step once the session has started. */
fun selectFirstDocument(vm: GallazaMainViewModel) {
    idleUntil { vm.identificationUserDetails != null }
    vm.selectDocumentType(vm.identificationUserDetails!!.availableDocumentsTypes[0])
    idle()
    // The confirmation screen's continue, where the partner asks for it.
    if (vm.confirmationEvents().value == true) vm.startIdentification()
    idleUntil { vm.documentScanView!!.sessionStartedSubject.value == true }
}

/** The error dialog shows [message] (that of [identifier] unless given); its button hands the error to the host as ERROR_CODE. */
fun errorGoesToTheHost(activity: GallazaMainActivity, identifier: String,
                       message: String = ErrorsHelper.getErrorMessageFromIdentifier(activity, identifier)) {
    val dialog = ShadowAlertDialog.getLatestDialog() as AlertDialog
    assertEquals(message, dialog.findViewById<TextView>(android.R.id.message)?.text.toString())
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    assertEquals(GallazaController.ERROR_CODE, shadowOf(activity).resultCode)
    val error = shadowOf(activity).resultIntent.getParcelableExtra<GallazaErrorResponse>("ON_ERROR")
    assertEquals(identifier, error?.identifier)
}

/** Whether the vendor's liveness session screen was started (it never may be: the licence is refused). */
fun vendorSessionStarted(activity: GallazaMainActivity) = generateSequence { shadowOf(activity).nextStartedActivity }
    .any { it.component?.className == JalvoLiaSessionActivity::class.java.name }

/** Runs delayed work (retry waits) at once, so used-up retries end quickly. */
class NoDelayScheduler(private val base: Scheduler) : Scheduler() {
    override fun createWorker(): Worker {
        val worker = base.createWorker()
        return object : Worker() {
            override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable = worker.schedule(run)
            override fun dispose() = worker.dispose()
            override fun isDisposed() = worker.isDisposed
        }
    }
}

/** Presses the camera's shutter and waits for the [result] screen. */
fun takePhoto(activity: GallazaMainActivity, result: String) {
    // The button's 200 ms double-tap guard reads the wall clock, which idling does not move.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); Thread.sleep(250)
    click(activity, R.id.gallaza_fab_camera_preview_session_take_photo)
    idleUntil { result in screens(activity) }
}
