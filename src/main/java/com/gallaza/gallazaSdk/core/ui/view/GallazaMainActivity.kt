/*
 * Hosts the SDK's verification flow in one activity. onCreate builds the shared view model, picks
 * the design-V2 or legacy theme and layout, wires the toolbar and subscribes to view-model events.
 * It then starts the flow. The activity also receives callbacks for authentication and
 * identification results, document camera navigation and document scanning, and forwards most of
 * them to the view model or to flow-finishing helpers. The start and stop lifecycle methods keep
 * the timeout tracker and both capture sessions in step with visibility. Fragments cast their
 * activity to this type to reach the navigator, the loading state and isStateRestored.
 */
package com.gallaza.gallazaSdk.core.ui.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.appbar.AppBarLayout
import com.gallaza.gallazaSdk.CoreSdkInitialization.FontEnum
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.idenfysdk.core.features.OnDocumentScanningFeatureListener
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallazaSdk.R
import app.sdk.internal.verification.results.ui.authentication.AuthenticationResultsHost
import app.sdk.internal.verification.results.ui.identification.IdentificationResultsHost
import app.camera.photo.BaseDocumentsCameraSessionFragment
import app.sdk.internal.session.camera.preview.CameraPreviewHandler

class GallazaMainActivity : BaseMainActivity(),
    AuthenticationResultsHost,
    IdentificationResultsHost,
    BaseDocumentsCameraSessionFragment.DocumentNavigationCallback, OnDocumentScanningFeatureListener{

    private var backButton: AppCompatImageView? = null
    private var appBarLayout: AppBarLayout? = null
    private var toolbarTitle: TextView? = null
    lateinit var toolbar: Toolbar
    private var selectDocumentTypeView: TextView? = null

    /**
     * True when onCreate received a saved bundle, meaning the activity is being recreated.
     * Fragments pass it into PermissionsDelegateUtil.
     */
    private var isStateRestored = false

    fun getToolbarTitleView(): TextView? = toolbarTitle

    fun isStateRestored(): Boolean = isStateRestored

    /**
     * Returns the liveness flow only if its lazy value was already created, so reading this
     * property never forces creation. The JvmName keeps the generated getter from clashing with
     * getPreviewHandler() on the JVM.
     */
    val previewHandler: CameraPreviewHandler? @JvmName("previewHandlerProperty") get() = if(livenessFlowLazy.isInitialized()) livenessFlowLazy.value else null

    fun getPreviewHandler(): CameraPreviewHandler? = previewHandler

    /** Lifecycle **/

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Enabled before super.onCreate so that AppCompat can load vector drawables from resources
        // in the layouts inflated later.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        super.onCreate(savedInstanceState)

        isStateRestored = savedInstanceState != null

        LoggingHelper.INSTANCE.LogLifecycleInfo("onCreateCameraPreviewActivity")
        // Must run before any gallazaMainViewModel access below.
        initBase(savedInstanceState)

        val identificationSettings = gallazaMainViewModel.getSdkSettings().identificationResultsSettings

        initRouter(gallazaMainViewModel.getSdkSettings().isDesignV2FlowEnabled)
        // Resumes the flow only when one was already started and the activity is being recreated
        // from a saved bundle.
        restoreState(savedInstanceState)

        setupContentView()
        setupNavigation()
        // subscribe
        observeUploadEvents()
        observeConfirmationEvents()
        observeLanguageEvents()
        observeDocumentSelectionEvents()
        observeDocumentScanEvents()
        observeDocumentCameraStatus()
        observeCustomWaitingEvents()
        observeFaceCameraEvents()
        observeBackButtonVisibility()
        observeSuccessEvents()
        observeAuthenticationAndCameraSessionEvents()
        observeSplashEvents()
        setupDocumentFlowStatus()
        observeVerificationStatus()
        observeFaceResultEvents()

        setupListeners()
        setupNavigationRequests()

        setupCallbacks()
        setupPauseRequests()
        setupErrorDialog()
        setupLoadingDialog()
        initLivenessFlow()
        registerLifecycleObserver()
        startFlow()
        observeDismissEvent()
    }

    private fun restoreState(savedInstanceState: Bundle?) {
        if (gallazaMainViewModel.isFlowStarted() && savedInstanceState != null) {
            resumeFlow()
        }
    }

    private fun setupContentView() {
        if(gallazaMainViewModel.isDesignV2()){
            // setTheme comes before setContentView so the inflated views take the chosen theme.
            // appBarLayout is only looked up in the legacy branch and stays null in V2.
            setTheme(R.style.GallazaThemeV2)
            setContentView(R.layout.gallaza_activity_main_v2)
            toolbar = findViewById(R.id.gallaza_toolbar_common)
            backButton = findViewById(R.id.gallaza_imageview_common_back_button)
        }else{
            setTheme(R.style.GallazaTheme)
            setContentView(R.layout.gallaza_activity_main_layout)
            appBarLayout = findViewById(R.id.gallaza_app_bar_layout_activity_main_root)
            backButton = findViewById(R.id.backImage)
            toolbar = findViewById(R.id.gallaza_toolbar_activity_main_root)
        }
        toolbarTitle = findViewById(R.id.toolbar_title)
        selectDocumentTypeView = findViewById(R.id.select_document_type)

        // Both the custom back image and the toolbar navigation icon call onBackPressed, so
        // registered back callbacks handle them like the system back key.
        backButton?.setOnClickListener { onBackPressed() }

        setupToolbar(toolbar)
        configureActionBar()

        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
    }

    private fun configureActionBar() {
        val params = gallazaMainViewModel.getSdkSettings()

        applyFonts()
        setAppBarVisible(params.actionBarEnabled)
    }

    private fun setAppBarVisible(isActionBarEnabled: Boolean) {
        // appBarLayout exists only for the legacy layout, so actionBarEnabled has no visible
        // effect in the V2 design.
        if (!gallazaMainViewModel.isDesignV2() && appBarLayout != null){
            appBarLayout!!.visibility = if (isActionBarEnabled) View.VISIBLE else View.GONE
        }
    }

    private fun applyFonts() {
        GallazaController.getInstance().settings?.let { settings ->
            selectDocumentTypeView?.typeface = settings.getGallazaBold(FontEnum.DEFAULT_BOLD)
            toolbarTitle?.typeface = settings.getGallazaFont(FontEnum.DEFAULT_BOLD)
        }
    }

    private fun observeBackButtonVisibility() {
        gallazaMainViewModel.getBackButtonVisibility().observe(this, { isVisible ->
            if (isVisible != null) {
                if (isVisible) {
                    backButton?.visibility = View.VISIBLE
                } else {
                    backButton?.visibility = View.GONE
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        LoggingHelper.INSTANCE.LogLifecycleInfo("onStartCameraPreviewActivity")

        // Paired with onStop: the timeout tracker and both capture sessions run only while the
        // activity is started. Each one is nullable and is skipped if absent.
        gallazaMainViewModel.getTimeoutTracker()?.start()
        gallazaMainViewModel.getDocumentCaptureSession()?.resume()
        gallazaMainViewModel.getFaceCaptureSession()?.resume()
    }

    override fun onResume() {
        super.onResume()
        LoggingHelper.INSTANCE.LogLifecycleInfo("onResumeCameraPreviewActivity")
    }

    override fun onStop() {
        super.onStop()

        gallazaMainViewModel.getTimeoutTracker()?.stop()

        LoggingHelper.INSTANCE.LogLifecycleInfo("onStopCameraPreviewActivity")
        gallazaMainViewModel.getDocumentCaptureSession()?.pause()
        gallazaMainViewModel.getFaceCaptureSession()?.pause()
    }

    override fun onDestroy() {
        // Pending messages are removed from all three handlers before teardown so that no delayed
        // callback runs against a destroyed activity. Any open dialog is dismissed so its window
        // is not leaked.
        timeoutHandler().removeCallbacksAndMessages(null)
        handler.removeCallbacksAndMessages(null)
        retryHandler().removeCallbacksAndMessages(null)
        currentDialog()?.dismiss()
        super.onDestroy()
        LoggingHelper.INSTANCE.LogLifecycleInfo("onDestroyCameraPreviewActivity")
    }

    /** Toolbar **/

    fun setupToolbar(toolbar: Toolbar?) {
        // The system title is hidden and blanked so that only the custom toolbarTitle text shows.
        // The up arrow appears only in the legacy design, and V2 relies on its own back image
        // instead.
        toolbarTitle?.setText(R.string.gallaza_documents_selection_toolbar_title)
        setSupportActionBar(toolbar)

        val actionBar = supportActionBar

        actionBar?.elevation = 4f
        actionBar?.setDisplayShowTitleEnabled(false)
        actionBar?.title = ""
        if(gallazaMainViewModel.isDesignV2()){
            supportActionBar?.setDisplayHomeAsUpEnabled(false)

        }else{
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

        }
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Finishes the flow regardless of the flag.
     */
    override fun onDocumentClosed(bool: Boolean) {
        finishFlow()
    }

    override fun OnProvideDocScanningResults(bitmap: Bitmap) {
        gallazaMainViewModel.onDocumentScanned(bitmap)
    }

    override fun onDocScanningBackPressed(mShouldSwitch: Boolean) {
        // Only a switch request turns a scanning back press into an activity back press; otherwise
        // the event is dropped.
        if (mShouldSwitch)
            onBackPressed()
    }

    override fun onDocScanningDismiss(mShouldFinish: Boolean) {
        // Hides the scanning view and closes the scanning dialog if one exists.
        hideDocumentScanning()
        scanningDialog()?.dismiss()
    }

    override fun fragmentShouldBeSwitched() {
        // Records the request as a flag in the shared view model.
        gallazaMainViewModel.setFragmentSwitchRequested(true)
    }
}
