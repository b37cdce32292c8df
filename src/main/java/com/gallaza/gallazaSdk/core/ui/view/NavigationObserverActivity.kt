/*
 * Base activity that turns boolean LiveData signals from the shared main view model into fragment
 * changes made through a FragmentNavigator router on the support fragment manager. A subclass must
 * call initRouter before any observe method delivers a value, because every observer goes through
 * the lateinit router. Most observers show a screen on true and remove it on false, and ignore
 * null. Hiding the splash schedules a delayed check that either routes straight to the current
 * step or first resolves the country-skip navigation. resumeFlow re-routes and clears the step
 * flags that the observers and view model share.
 */
package com.gallaza.gallazaSdk.core.ui.view

import android.os.Handler
import androidx.fragment.app.FragmentManager
import app.navigation.FragmentNavigator
import app.state.store.FormStateStore
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.CustomWaitingFragment
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.ZoomIdCheckInitializationParentVC
import com.gallaza.gallazaSdk.navigation.models.CountrySkippingNavigationEnum
import com.gallaza.idenfysdk.core.extensions.livedataextensions.EventObserver
import com.gallaza.gallazaSdk.core.utils.UnitConsumer

open class NavigationObserverActivity : GallazaMainViewModelActivity() {

    /**
     * Set only by initRouter; any observer firing before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var router: FragmentNavigator
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * delayed splash check runs on that thread.
     */
    val handler = Handler()

    /**
     * singleAuthExists is handed to the navigator's constructor; calling this again replaces the
     * router for all later navigation.
     */
    fun initRouter(singleAuthExists: Boolean) {
        val router = FragmentNavigator(singleAuthExists)
        this.router = router
    }


    /*
     * Flow Management
     * */
    fun resumeFlow() {
        // With country skip enabled no routing happens here, and the flags below are still
        // cleared.
        if (!gallazaMainViewModel.isCountrySkipEnabled)
            routeToCurrentStep()

        // Clearing verificationStatus inside resetFlowFlags also fires the verification observer's
        // false branch if it is registered.
        resetFlowFlags()
        gallazaMainViewModel.isSessionStarted = false
        gallazaMainViewModel.isFlowStarted = false
    }

    /**
     * In document flow the nullable isSingleDocumentTypeSkipped picks the outcome: true selects
     * the first document type and stops, null stops without navigating, and false falls through to
     * the document selection screen. Outside document flow the selection screen is always shown.
     */
    fun routeToCurrentStep() {
        if (gallazaMainViewModel.isDocumentFlow) {
            val isSingleDocumentTypeSkipped = gallazaMainViewModel.identificationUserDetails()?.isSingleDocumentTypeSkipped()
            if (isSingleDocumentTypeSkipped == true) {
                // The !! depends on user details having been non-null just above, when the flag
                // read true.
                gallazaMainViewModel.identificationUserDetails()!!.setZoomIdCheckInitialization(ZoomIdCheckInitializationParentVC.SplashScreen)

                // Takes the first entry, so the available types list has to be non-empty when the
                // single type is skipped.
                gallazaMainViewModel.selectDocumentType(
                    gallazaMainViewModel.identificationUserDetails()!!.availableDocumentsTypes[0]
                )
                return
            }
            // Without user details there is nothing to route to
            if (isSingleDocumentTypeSkipped != false) return
        }
        // Uses the replacing variant, unlike observeDocumentSelectionEvents, which calls
        // showDocumentSelection.
        router.showDocumentSelectionReplacing(supportFragmentManager)
    }

    /**
     * Clears every step-activity flag so that a resumed flow starts with no camera, photo,
     * preview, selfie or upload step marked active.
     */
    fun resetFlowFlags() {
        with(gallazaMainViewModel) {
            verificationStatus().value = false
            isCameraActive = false
            isPhotoStepActive = false
            isPreviewActive = false
            isSelfieActive = false
            isUploadActive = false
        }
    }


    /*
    * Branch Navigation
    **/
    private fun postSplashRouteCheck(supportFragmentManager: FragmentManager) {
        // After 400 ms the runnable acts only if a fragment tagged SplashScreenFragment is still
        // in the manager; if the splash has already been replaced, nothing happens.
        handler.postDelayed({
            with (supportFragmentManager) {
                if (findFragmentByTag("SplashScreenFragment") != null) {
                    navigateAfterCountrySkipCheck()
                }
            }
        }, 400L)
    }

    /**
     * Reached only from the delayed splash check and chooses the screen that follows the splash.
     */
    private fun navigateAfterCountrySkipCheck() {
        if (gallazaMainViewModel.isCountrySkipEnabled) {
            // Consuming the result forces the when to cover every navigation
            UnitConsumer.consume(when (gallazaMainViewModel.countrySkipNavigation().navigation()) {
                // Skip state is cleared before routing, and routeToCurrentStep then handles the
                // document flow choice.
                CountrySkippingNavigationEnum.NavigateToDocumentSelection -> {
                    gallazaMainViewModel.identificationUserDetails()!!.setZoomIdCheckInitialization(ZoomIdCheckInitializationParentVC.SplashScreen)

                    gallazaMainViewModel.clearCountrySkipState()

                    routeToCurrentStep()
                }
                // Same set-up as the document selection branch, but it starts camera analysis
                // through the view model instead of routing.
                CountrySkippingNavigationEnum.NavigateToCameraForAnalyzation -> {
                    gallazaMainViewModel.identificationUserDetails()!!.setZoomIdCheckInitialization(ZoomIdCheckInitializationParentVC.SplashScreen)

                    gallazaMainViewModel.clearCountrySkipState()

                    gallazaMainViewModel.startCameraAnalysis()
                }
                // Unlike the two branches above, this one keeps the skip state, marks the country
                // as skipped and navigates nowhere itself.
                CountrySkippingNavigationEnum.NavigateToCountrySelection -> {
                    gallazaMainViewModel.identificationUserDetails()!!.setZoomIdCheckInitialization(ZoomIdCheckInitializationParentVC.CountrySelection)

                    gallazaMainViewModel.isCountrySkipped = true
                }
                // Reports an error with the code ISSUING_COUNTRY_SKIP_NOT_AVAILABLE and does no
                // navigation here.
                CountrySkippingNavigationEnum.CloseSDK -> {
                    gallazaMainViewModel.showError(
                        GallazaError(
                            GallazaErrorResponse(
                                "ISSUING_COUNTRY_SKIP_NOT_AVAILABLE",
                                "Issuing country selection skip could not enabled, because document selection is not available. Please Contact Acme support for enabling document selection"
                            )
                        )
                    )
                }
            })
        } else {
            // Without country skip, the splash leads straight to the current step.
            routeToCurrentStep()
        }
    }


    /*
     * ViewModel Observation
     * */
    fun observeConfirmationEvents() {
        // ?.apply skips null values, so only true or false changes the confirmation screen.
        gallazaMainViewModel.confirmationEvents().observe(this, {
            it?.apply {
                if (this) {
                    router.showConfirmation(supportFragmentManager)
                } else {
                    router.removeConfirmation(supportFragmentManager)
                }
            }
        })
    }

    fun observeLanguageEvents() {
        gallazaMainViewModel.languageEvents().observe(this@NavigationObserverActivity, {
            it?.apply {
                if (this) {
                    router.showLanguageSelection(supportFragmentManager)
                } else {
                    router.removeLanguageSelection(supportFragmentManager)
                }
            }
        })
    }

    fun observeSplashEvents() {
        // A false value does not remove the splash directly; it schedules the delayed check, which
        // decides the next screen.
        gallazaMainViewModel.splashEvents().observe(this@NavigationObserverActivity, {
            it?.apply {
                if (this) {
                    router.showSplashScreen(supportFragmentManager)
                } else {
                    postSplashRouteCheck(supportFragmentManager)
                }
            }
        })
    }

    fun observeAuthenticationAndCameraSessionEvents() {
        // The animated variant is chosen only when both document flow and the camera flow are
        // required; a false value resets FormStateStore before removing the initial screen.
        gallazaMainViewModel.authenticationEvents().observe(this@NavigationObserverActivity, {
            it?.apply {
                if (this) {
                    if (gallazaMainViewModel.isDocumentFlow
                        && gallazaMainViewModel.isCameraFlowRequired
                    ) {
                        router.showAuthenticationAnimated(supportFragmentManager)
                    } else {
                        router.showAuthentication(supportFragmentManager)
                    }
                } else {
                    FormStateStore.resetState()
                    router.removeInitial(supportFragmentManager)
                }
            }
        })
        // Only true acts; false or null leaves the current screens as they are. The camera flow
        // flag picks the identification-initial or the plain initial screen.
        gallazaMainViewModel.cameraSessionEvents().observe(this@NavigationObserverActivity, {
            if (it == true) {
                if (gallazaMainViewModel.isCameraFlowRequired) {
                    router.showIdentificationInitial(supportFragmentManager, true)
                } else {
                    router.showInitial(supportFragmentManager, true)
                }
            }
        })
    }

    fun observeDocumentCameraStatus() {
        // isUseZoomIdCheck is passed as a nullable value and is null when there are no user
        // details.
        gallazaMainViewModel.documentCameraStatus().observe(this@NavigationObserverActivity, {
            it?.apply {
                if (this) {
                    router.showDocumentsCameraSession(
                        supportFragmentManager,
                        gallazaMainViewModel.isLivenessRequired,
                        gallazaMainViewModel.identificationUserDetails()?.isUseZoomIdCheck()
                    )
                } else {
                    router.removeDocumentsCameraSession(supportFragmentManager)
                }
            }
        })
    }

    fun observeUploadEvents() {
        gallazaMainViewModel.uploadEvents().observe(this@NavigationObserverActivity, {
            it?.apply {
                if (this) {
                    router.addUploadPhoto(supportFragmentManager)
                } else {
                    router.removeUploadPhoto(supportFragmentManager)
                }
            }
        })
    }

    fun observeDocumentScanEvents() {
        gallazaMainViewModel.documentScanEvents().observe(this@NavigationObserverActivity, {
            it?.apply {
                if (this) {
                    router.showDocumentScanning(supportFragmentManager)
                } else {
                    router.removeDocumentScanning(supportFragmentManager)
                }
            }
        })
    }

    fun observeDocumentFlowStatus() {
        gallazaMainViewModel.documentFlowStatus().observe(this@NavigationObserverActivity, {
            // Read before the null check, and it is false when user details are missing, so the
            // zoom intro is then shown.
            val isSkipZoomIntro: Boolean = gallazaMainViewModel.identificationUserDetails()?.isUseZoomIdCheck() == true

            it?.apply {
                if (it) {
                    if (gallazaMainViewModel.isDocumentFlow) {
                        router.showAuthenticationAnimated(supportFragmentManager, isSkipZoomIntro)
                        // In document flow, isDocumentFlowActive is cleared after the animated
                        // authentication screen is shown; the other branch leaves it alone.
                        gallazaMainViewModel.isDocumentFlowActive = false
                    } else {
                        router.showAuthentication(supportFragmentManager, isSkipZoomIntro)
                    }
                } else {
                    // A false value returns to the initial screen without passing the extra flag
                    // used by the camera session observer.
                    router.showInitial(supportFragmentManager)
                }
            }
        })
    }

    fun observeFaceCameraEvents() {
        gallazaMainViewModel.faceCameraEvents().observe(this@NavigationObserverActivity, {
            it?.apply {
                if (this) {
                    router.showFaceCameraSession(supportFragmentManager)
                } else {
                    router.removeFaceCameraSession(supportFragmentManager)
                }
            }
        })
    }

    fun observeDismissEvent() {
        // Only a true value shows the camera permission screen; false does nothing.
        gallazaMainViewModel.dismissEvents().observe(this@NavigationObserverActivity, EventObserver {
            if (it)
                router.showCameraPermission(supportFragmentManager)
        })
    }

    fun observeVerificationStatus() {
        // Each show is paired with onResultShown and each removal with onResultHidden, so the view
        // model's result state follows the fragment.
        gallazaMainViewModel.verificationStatus().observe(this@NavigationObserverActivity, {
            it?.apply {
                if (this) {
                    router.showDocumentPhotoResult(supportFragmentManager)
                    gallazaMainViewModel.onResultShown()
                } else {
                    router.removeDocumentPhotoResult(supportFragmentManager)
                    gallazaMainViewModel.onResultHidden()
                }
            }
        })
    }

    fun observeFaceResultEvents() {
        // Same pairing as the verification observer, applied to the face result screen.
        gallazaMainViewModel.faceResultEvents().observe(this@NavigationObserverActivity, {
            it?.apply {
                if (this) {
                    router.showFaceResult(supportFragmentManager)
                    gallazaMainViewModel.onResultShown()
                } else {
                    router.removeFaceResult(supportFragmentManager)
                    gallazaMainViewModel.onResultHidden()
                }
            }
        })
    }

    fun observeSuccessEvents() {
        gallazaMainViewModel.successEvents().observe(this@NavigationObserverActivity, {
            // Only true shows the success screen; nothing removes it here.
            if (it == true) {
                router.showSuccessResults(supportFragmentManager)
            }
        })
    }

    fun observeDocumentSelectionEvents() {
        // Only true acts, and it uses the non-replacing selection call.
        gallazaMainViewModel.documentSelectionEvents().observe(this@NavigationObserverActivity, {
            if (it == true) {
                router.showDocumentSelection(supportFragmentManager)
            }
        })
    }

    fun observeCustomWaitingEvents() {
        gallazaMainViewModel.customWaitingEvents().observe(this@NavigationObserverActivity, EventObserver {
            // Only FragmentProvided is handled: its fragment replaces the authentication screen,
            // and any other value is ignored.
            when (it) {
                is CustomWaitingFragment.FragmentProvided -> {
                    router.replaceAuthentication(supportFragmentManager, it.fragment)
                }
            }
        })
    }
}
