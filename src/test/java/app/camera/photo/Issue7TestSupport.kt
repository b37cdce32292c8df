package app.camera.photo

import android.Manifest
import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import app.camera.crop.PhotoUploadTestSupport.idleUntil
import app.confirmation.navigation.ConfirmationViewFragment
import com.gallaza.docscanning.docScanning.DocScanningFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallazaSdk.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import verificationserver.TokenSettings
import verificationserver.VerificationServer

/** Starts the SDK with or without the camera permission and opens the capture of the first document (issue 7 tests). */
object Issue7TestSupport {

    fun startCapture(server: VerificationServer, token: String, tokenSettings: TokenSettings, v2: Boolean, camera: Boolean = true): GallazaMainActivity {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        if (camera) app.grantPermissions(Manifest.permission.CAMERA) else app.denyPermissions(Manifest.permission.CAMERA)
        server.registerToken(token, tokenSettings)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        GallazaController.getInstance().startIdentificationForResult(host, GallazaSettings(token).apply { isDesignV2FlowEnabled = v2 })
        val activity = Robolectric.buildActivity(GallazaMainActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        val vm = activity.gallazaMainViewModel
        idleUntil { vm.identificationUserDetails != null }
        vm.selectDocumentType(vm.identificationUserDetails!!.availableDocumentsTypes[0])
        // The confirmation of the chosen document comes first; its begin button opens the capture.
        idleUntil { screen<ConfirmationViewFragment>(activity)?.view != null }
        click(screen<ConfirmationViewFragment>(activity), R.id.gallaza_button_confirmation_view_begin_identification)
        // The camera, or the document scanner for a scanning session.
        idleUntil { screen<DocumentNavigationHost>(activity)?.view != null || screen<DocScanningFragment>(activity)?.view != null }
        return activity
    }

    inline fun <reified T : Fragment> screen(activity: GallazaMainActivity): T? =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull()

    fun click(fragment: Fragment?, id: Int) = fragment!!.requireView().findViewById<View>(id).performClick()
}
