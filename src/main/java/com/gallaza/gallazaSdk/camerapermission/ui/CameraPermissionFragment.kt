/*
 * Shows a camera-permission screen inside the SDK's main activity and moves the flow on once the
 * camera permission is held. onViewCreated obtains the activity-scoped MainViewModel and builds a
 * PermissionsDelegateUtil, and both the settings button and onResume rely on them. With permission
 * granted, the button continues to document selection or capture; without it, the button opens
 * this app's page in system settings. When the fragment resumes with permission granted, it hands
 * control to the navigator's post-permission route.
 */
package com.gallaza.gallazaSdk.camerapermission.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.Keep
import androidx.lifecycle.ViewModelProvider
import app.sdk.internal.common.view.setOnSingleClick
import app.sdk.internal.flow.main.viewmodel.MainViewModel
import app.ui.backpress.BaseBackPressFragment
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.sharedcamerasession.domain.PermissionsDelegateUtil
import com.gallaza.gallazaSdk.uicomponents.GallaZaButton
import com.gallazaSdk.R

/**
 * Shows the camera-permission prompt. The host activity must be GallazaMainActivity: every
 * `activity as GallazaMainActivity` cast throws ClassCastException otherwise.
 */
class CameraPermissionFragment : BaseBackPressFragment() {

    /**
     * Enabled from creation, so it handles back presses whenever the base class registers it, and
     * it forwards them to the host activity.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            (activity as GallazaMainActivity).onFragmentBackPressed()
        }
    }

    /**
     * Created in onViewCreated with the activity's restored-state flag; onResume can read it
     * because onViewCreated runs before the fragment's first onResume.
     */
    private lateinit var permissionsDelegateUtil: PermissionsDelegateUtil

    private lateinit var btnSettings: GallaZaButton

    /**
     * Taken from ViewModelProvider(requireActivity()), so it is the instance the activity and its
     * other fragments share; it supplies the selected document type read on click.
     */
    private lateinit var gallazaMainViewModel: MainViewModel

    override fun getBackPressCallback():OnBackPressedCallback = backPressedCallback

    /**
     * Covers the return from the settings screen: if the user granted camera access there,
     * resuming moves on without another tap.
     */
    override fun onResume() {
        super.onResume()
        if (permissionsDelegateUtil.hasCameraPermission()) {
            navigateIfPermitted()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        gallazaMainViewModel = ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
        permissionsDelegateUtil = PermissionsDelegateUtil(this, (activity as GallazaMainActivity).isStateRestored())

        initViews(view)
        initClickListeners()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return if(GallazaController.getInstance().settings.isDesignV2FlowEnabled){
            inflater.inflate(R.layout.gallaza_fragment_camera_permission_v2, container, false)
        }else inflater.inflate(R.layout.gallaza_fragment_camera_permission, container, false)
    }

    private fun initViews(v: View) {

        // find views
        v.findViewById<TextView>(R.id.gallaza_textview_common_information_title)
        v.findViewById<TextView>(R.id.gallaza_textview_common_information_description)
        v.findViewById<TextView>(R.id.gallaza_textview_camera_permission_view_guidance)
        btnSettings = v.findViewById(R.id.gallaza_button_camera_permission_view_goto_settings)
    }

    private fun initClickListeners() {
        btnSettings.setOnSingleClick {
            checkCameraPermission()
        }
    }

    /**
     * A document type must already be selected, since its value is force-unwrapped below.
     * isFlowSwitchedToIdentification is passed as null when the view model has no identification
     * details.
     */
    private fun checkCameraPermission() {
        if (permissionsDelegateUtil.hasCameraPermission()) {

            (activity as GallazaMainActivity).showLoading(false)
            val documentTypeClass = gallazaMainViewModel.getSelectedDocumentType()

            //Check document req. and navigate accordingly
            if (documentTypeClass!!.shouldNavigateToDocumentsView())
                (activity as GallazaMainActivity).getNavigator().navigateToDocuments(
                    (activity as GallazaMainActivity).supportFragmentManager,
                    shouldNavigateToFace = false,
                    isFlowSwitchedToIdentification = gallazaMainViewModel.identificationUserDetails?.isUseZoomIdCheck()
                )
            else
                (activity as GallazaMainActivity).getNavigator().navigateToDocumentCapture((activity as GallazaMainActivity).supportFragmentManager)
        } else {
            // Without permission, the user is sent to settings instead of being asked in place.
            openAppSettings()
        }
    }

    private fun openAppSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // Builds a package: URI for this app so the settings screen opens on its own details page,
        // where the camera permission can be switched on.
        val uri: Uri = Uri.fromParts("package", requireContext().applicationContext?.packageName, null)
        intent.data = uri
        startActivity(intent)
    }

    private fun navigateIfPermitted() {
        (activity as GallazaMainActivity).showLoading(false)
        (activity as GallazaMainActivity).getNavigator().navigateAfterPermissionGranted((activity as GallazaMainActivity).supportFragmentManager)
    }

    @Keep
    companion object

}
