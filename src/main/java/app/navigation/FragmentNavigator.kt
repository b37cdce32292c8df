/*
 * Moves the SDK between screens by building FragmentManager transactions that add, replace or
 * remove fragments in one container, each under a fixed string tag. The useCoordinatorLayout flag
 * is set at construction and picks three things: the container id, the V2 or Legacy variant of the
 * camera and result screens, and whether most transitions animate. Show methods look up a tag to
 * skip or force a new screen, and remove methods find the screen by that same tag. Some methods
 * use asynchronous commit and others use commitNow, which decides whether a tag lookup right after
 * already sees the change.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import app.confirmation.navigation.ConfirmationViewFragment
import app.authentication.results.ui.AuthenticationResultsFragment
import app.authentication.results.ui.ApprovedStatusFragment
import app.authentication.results.ui.FailedStatusFragment
import app.authentication.results.ui.IdentificationResultsFragment
import app.authentication.results.ui.IdentificationSuccessFragment
import app.authentication.results.ui.ManualWaitingFragment
import app.camera.photo.DocumentsCameraSessionFragment
import app.camera.photo.DocumentsCameraSessionLegacyFragment
import app.camera.photo.BaseDocumentsCameraSessionFragment
import app.camera.session.FaceCameraSessionFragment
import app.camera.session.FaceCameraSessionLegacyFragment
import app.countries.dialog.CountrySelectionFragment
import app.countries.dialog.IdentificationSessionInitialFragment
import app.document.selection.DocumentSelectionFragment
import app.document.selection.initial.DocumentSelectionInitialFragment
import app.document.ui.DocumentPhotoResultLegacyFragment
import app.document.ui.DocumentPhotoResultV2Fragment
import app.ui.facephotoresult.FacePhotoResultFragment
import app.ui.facephotoresult.FacePhotoResultV2Fragment
import app.ui.language.LanguageSelectionFragment
import app.ui.splash.SplashScreenFragment
import app.upload.photo.UploadPhotoResultFragment
import app.state.store.FormStateStore
import com.gallaza.docscanning.docScanning.DocScanningFragment
import com.gallaza.gallazaSdk.camerapermission.ui.CameraPermissionFragment
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallazaSdk.R

/**
 *  Handles fragment navigation between the SDK screens
 */
class FragmentNavigator(private val useCoordinatorLayout: Boolean) {

    /**
     * Tags are the only handle the lookup and remove methods have on a screen, and
     * findFragmentByTag returns just one fragment per tag. AuthenticationFragmentTag is given to
     * every result and status screen and to the fragment passed to replaceAuthentication. So
     * removeAuthentication clears whichever of them is showing, and showAuthentication treats any
     * of them as already present.
     */
    companion object {
        //main fragments tags
        private val AuthenticationFragmentTag = "AuthenticationFragment"
        private val ConfirmationFragmentTag = "ConfirmationFragment"
        private val DocScanningFragmentTag = "DocumentScanningFragment"
        private val DocumentPhotoResultFragmentTag = "DOCUMENT_PHOTO_RESULT_FRAGMENT"
        private val DocumentSelectionFragmentTag = "DocumentSelectionFragment"
        /**
         * Same string as IdentificationSessionInitialFragmentTag. So the
         * DocumentSelectionInitialFragment that showInitial adds in legacy mode is also found by
         * removeInitial and by showDocumentSelectionReplacing.
         */
        private val DocumentSelectionInitialFragmentTag = "IdentificationSessionInitialFragment"
        private val DocumentsCameraSessionFragmentTag = "DocumentsCameraSessionFragment"
        private val FaceCameraSessionFragmentTag = "FACE_CAMERA_SESSION_FRAGMENT"
        private val FaceCameraResultFragmentTag = "FACE_CAMERA_RESULT_FRAGMENT"
        private val IdentificationSessionInitialFragmentTag = "IdentificationSessionInitialFragment"
        private val SplashScreenFragmentTag = "SplashScreenFragment"
        private val SuccessResultsFragmentTag = "SuccessResultsFragment"
        private val LanguageSelectionFragmentTag = "LanguageSelectionFragment"
        // permission
        private val CameraPermissionFragmentTag = "CameraPermissionFragment"

        private val UploadPhotoFragmentTag = "UploadPhotoFragment"
    }

    /**
     * Apart from showInitial's legacy branch, every screen goes into this container. A replace
     * here clears every fragment already in it, while an add stacks the new screen on top and
     * leaves the one beneath in place.
     */
    private fun getContainerId(): Int {
        return if (useCoordinatorLayout) {
            R.id.gallaza_coordinatorlayout_main_fragments_container
        } else {
            R.id.gallaza_layout_activity_main_root
        }
    }

    /// show/hide confirmation dialog fragment
    fun showConfirmation(supportFragmentManager: FragmentManager) {
        // Replace rather than add: the confirmation screen clears everything else in the
        // container, so the screen beneath is not kept and has to be shown again after
        // removeConfirmation.
        val confirmationFragment = ConfirmationViewFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.custom_fade_in, R.anim.custom_fade_out
            )
            .replace(
                getContainerId(), confirmationFragment,
                ConfirmationFragmentTag
            )
        // commit only schedules the transaction on the main thread. A lookup of
        // ConfirmationFragmentTag made before it runs still returns null.
        transaction.commit()
    }

    fun removeConfirmation(supportFragmentManager: FragmentManager) {
        // Does nothing when no confirmation fragment is registered, so a second call, or a call
        // before showConfirmation, has no effect.
        val foundFragment = supportFragmentManager.findFragmentByTag(ConfirmationFragmentTag)
        if (foundFragment != null) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.custom_fade_in, R.anim.custom_fade_out
                )
                .remove(foundFragment)
            transaction.commit()
        }
    }


    /// show/hide language selection screen
    fun showLanguageSelection(supportFragmentManager: FragmentManager) {
        // Added on top of the current screen instead of replacing it. The screen beneath keeps its
        // state and shows again once removeLanguageSelection takes this one out.
        val languageSelectionFragment = LanguageSelectionFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.custom_slide_in_right,
                R.anim.custom_slide_out_left
            )
            .add(getContainerId(), languageSelectionFragment,
                LanguageSelectionFragmentTag)
        // commitNow runs the add before returning, so removeLanguageSelection called right after
        // finds the tag. Like any commitNow, it throws IllegalStateException if the activity state
        // has already been saved.
        transaction.commitNow()
    }

    fun removeLanguageSelection(supportFragmentManager: FragmentManager) {
        val foundFragment = supportFragmentManager.findFragmentByTag(LanguageSelectionFragmentTag)
        if (foundFragment != null) {
            // Leaves with the camera-session fade pair rather than with the slide it entered with.
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.custom_camera_session_fade_in,
                    R.anim.custom_camera_session_fade_out
                )
                    .remove(foundFragment)
            transaction.commit()
        }
    }

    // show Document Scanning fragment
    fun showDocumentScanning(supportFragmentManager: FragmentManager) {
        // Replaces the container with no custom animation and commits at once. Anything else in
        // the container, including overlays that were added with add, is gone before this returns.
        val docScanningFragment: Fragment = DocScanningFragment()
        val transaction: FragmentTransaction =
            supportFragmentManager.beginTransaction().replace(getContainerId(), docScanningFragment,
                DocScanningFragmentTag)
        transaction.commitNow()
    }

    fun removeDocumentScanning(supportFragmentManager: FragmentManager) {
        val foundFragment = supportFragmentManager.findFragmentByTag(DocScanningFragmentTag)
        if (foundFragment != null) {
            // Synchronous removal with no animation, so the tag is free again as soon as this
            // returns.
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction().remove(foundFragment)
            transaction.commitNow()
        }
    }


    // add Upload Photo fragment
    fun addUploadPhoto(supportFragmentManager: FragmentManager): Boolean {
        // Returns true only when a new upload screen was added. False means a fragment under
        // UploadPhotoFragmentTag already exists and nothing changed.
        val foundFragment = supportFragmentManager.findFragmentByTag(UploadPhotoFragmentTag)
        if (foundFragment == null) {
            val uploadPhotoFragment: UploadPhotoResultFragment = UploadPhotoResultFragment()
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction().add(getContainerId(), uploadPhotoFragment,
                    UploadPhotoFragmentTag)
            // Committed synchronously, so a second call straight after already finds the tag and
            // returns false.
            transaction.commitNow()
            return true
        }
        return false
    }

    fun removeUploadPhoto(supportFragmentManager: FragmentManager) {
        val foundFragment = supportFragmentManager.findFragmentByTag(UploadPhotoFragmentTag)
        if (foundFragment != null) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.custom_fade_in, R.anim.custom_fade_out
                )
                .remove(foundFragment)
            // Fades out and removes at once, so a following addUploadPhoto call can add a fresh
            // screen.
            transaction.commitNow()
        }
    }

    // show Face Camera Session fragment
    fun showFaceCameraSession(supportFragmentManager: FragmentManager) {
        LoggingHelper.LogLifecycleInfo("addingFaceCamera")
        // Coordinator mode uses FaceCameraSessionFragment and legacy mode uses
        // FaceCameraSessionLegacyFragment. Both are registered under FaceCameraSessionFragmentTag,
        // so removeFaceCameraSession and navigateToDocumentCapture find either one.
        val fragment = if (useCoordinatorLayout) {
            FaceCameraSessionFragment()
        } else {
            FaceCameraSessionLegacyFragment()
        }
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Only coordinator mode animates; legacy mode replaces with no animation. In both modes
        // replace clears the container, including result or permission screens that were added on
        // top.
        if (useCoordinatorLayout) {
            transaction.setCustomAnimations(
                R.anim.custom_camera_session_fade_in,
                R.anim.custom_camera_session_fade_out
            )
                .replace(getContainerId(), fragment,
                    FaceCameraSessionFragmentTag)
                .commitNow()
        } else {
            transaction.replace(getContainerId(), fragment,
                FaceCameraSessionFragmentTag)
                .commitNow()
        }
    }
    /**
     * Mirrors showFaceCameraSession: one tag for both variants, animation only in coordinator
     * mode, and removal finished before returning.
     */
    fun removeFaceCameraSession(supportFragmentManager: FragmentManager) {
        val foundFragment = supportFragmentManager.findFragmentByTag(FaceCameraSessionFragmentTag)
        if (foundFragment != null) {
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (useCoordinatorLayout) {
                transaction.setCustomAnimations(
                    R.anim.custom_camera_session_fade_in,
                    R.anim.custom_camera_session_fade_out
                )
                    .remove(foundFragment)
                    .commitNow()
            } else {
                transaction.remove(foundFragment).commitNow()
            }
        }
    }

    // show Face Result fragment
    fun showFaceResult(supportFragmentManager: FragmentManager) {
        // A new result screen is built only when no fragment holds the tag, or when the one found
        // reports isAdded as false. A result screen that is already added is left as it is.
        val isFragmentDestroyed = supportFragmentManager.findFragmentByTag(FaceCameraResultFragmentTag)
        if (isFragmentDestroyed == null || !isFragmentDestroyed.isAdded) {
            LoggingHelper.LogLifecycleInfo("addFaceResult")
            // Coordinator mode takes FacePhotoResultV2Fragment and legacy mode takes
            // FacePhotoResultFragment, both under FaceCameraResultFragmentTag.
            val fragment = if (useCoordinatorLayout) {
                FacePhotoResultV2Fragment()
            } else {
                FacePhotoResultFragment()
            }
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            // add, not replace, so the face camera session stays in the container beneath the
            // result screen while it is shown.
            if (useCoordinatorLayout) {
                transaction.setCustomAnimations(
                    R.anim.custom_fade_in, R.anim.custom_fade_out
                )
                    .add(getContainerId(), fragment, FaceCameraResultFragmentTag)
                    .commitNow()
            } else {
                transaction.add(getContainerId(), fragment, FaceCameraResultFragmentTag)
                    .commitNow()
            }
        }
    }

    fun removeFaceResult(supportFragmentManager: FragmentManager) {
        // Removes whichever face result variant holds the tag. This uncovers the camera session
        // that showFaceResult left beneath it.
        val foundFragment = supportFragmentManager.findFragmentByTag(FaceCameraResultFragmentTag)
        if (foundFragment != null) {
            LoggingHelper.LogLifecycleInfo("removingfaceresult")
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (useCoordinatorLayout) {
                transaction.setCustomAnimations(
                    R.anim.custom_fade_in, R.anim.custom_fade_out
                )
                    .remove(foundFragment)
                    .commitNow()
            } else {
                transaction.remove(foundFragment).commitNow()
            }
        }
    }

    // show DocumentPhoto Result fragment
    fun showDocumentPhotoResult(supportFragmentManager: FragmentManager) {
        LoggingHelper.logNavigationEvents("called addDocumentPhotoResultFragment")
        // The same isAdded rule as showFaceResult: an added document result screen is not built
        // again.
        val fragment = supportFragmentManager.findFragmentByTag(DocumentPhotoResultFragmentTag)
        // Don't replace/load if already is added
        if (fragment == null || !fragment.isAdded) {
            LoggingHelper.logNavigationEvents("DocumentPhotoResultFragment is null")
            // Coordinator mode takes DocumentPhotoResultV2Fragment and legacy mode takes
            // DocumentPhotoResultLegacyFragment. Both are added over the documents camera rather
            // than replacing it.
            val documentPhotoFragment = if (useCoordinatorLayout) {
                DocumentPhotoResultV2Fragment()
            } else {
                DocumentPhotoResultLegacyFragment()
            }
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (useCoordinatorLayout) {
                transaction.setCustomAnimations(
                    R.anim.custom_fade_in, R.anim.custom_fade_out
                )
                    .add(getContainerId(), documentPhotoFragment, DocumentPhotoResultFragmentTag)
                    .commitNow()
            } else {
                transaction.add(getContainerId(), documentPhotoFragment, DocumentPhotoResultFragmentTag)
                    .commitNow()
            }
        }
        LoggingHelper.logNavigationEvents("DocumentPhotoResultFragment is not null")
    }

    fun removeDocumentPhotoResult(supportFragmentManager: FragmentManager) {
        LoggingHelper.logNavigationEvents("called removeDocumentPhotoResultFragment")
        val foundFragment = supportFragmentManager.findFragmentByTag(DocumentPhotoResultFragmentTag)
        if (foundFragment != null) {
            LoggingHelper.logNavigationEvents("DOCUMENT_PHOTO_RESULT_FRAGMENT is not null")
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (useCoordinatorLayout) {
                transaction.setCustomAnimations(
                    R.anim.custom_fade_in, R.anim.custom_fade_out
                )
                    .remove(foundFragment)
                    .commitNow()
                // commitNow has already run the removal, so this lookup logs whether the tag is
                // really gone. Only coordinator mode writes this entry.
                LoggingHelper.logNavigationEvents(
                    "after removeDocumentPhotoResultFragment, is " +
                            DocumentPhotoResultFragmentTag + " null: " + (supportFragmentManager.findFragmentByTag(DocumentPhotoResultFragmentTag) == null)
                )
            } else {
                transaction.remove(foundFragment).commitNow()
            }
        }
        LoggingHelper.logNavigationEvents("DOCUMENT_PHOTO_RESULT_FRAGMENT is null")
    }

    // show Document Camera Session fragment
    fun showDocumentsCameraSession(
        supportFragmentManager: FragmentManager,
        keepSessionActive: Boolean?,
        isFullManual: Boolean?
    ) {
        // A new camera screen is built when none is found, or when keepSessionActive is false.
        // When one exists and keepSessionActive is true or null, nothing happens. Example:
        // navigateToDocuments passes null, so an existing camera screen stays untouched, while
        // passing false replaces it with a fresh instance.
        val isFragmentDestroyed = supportFragmentManager.findFragmentByTag(DocumentsCameraSessionFragmentTag)
        if (isFragmentDestroyed == null || keepSessionActive == false) {
            LoggingHelper.LogLifecycleInfo("addingCamera")
            // Both variants share BaseDocumentsCameraSessionFragment as their declared type and
            // DocumentsCameraSessionFragmentTag as their tag.
            val fragment: BaseDocumentsCameraSessionFragment = if (useCoordinatorLayout) {
                DocumentsCameraSessionFragment()
            } else {
                DocumentsCameraSessionLegacyFragment()
            }
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            // Animates only in coordinator mode, and only when isFullManual is not true. With null
            // or false it fades; with true it replaces without animation.
            if (useCoordinatorLayout && isFullManual != true) {
                transaction.setCustomAnimations(
                    R.anim.custom_camera_session_fade_in,
                    R.anim.custom_camera_session_fade_out
                )
                    .replace(getContainerId(), fragment, DocumentsCameraSessionFragmentTag)
                    .commitNow()
            } else {
                transaction.replace(getContainerId(), fragment, DocumentsCameraSessionFragmentTag).commitNow()
            }
        }
    }

    fun removeDocumentsCameraSession(supportFragmentManager: FragmentManager) {
        val foundFragment = supportFragmentManager.findFragmentByTag(DocumentsCameraSessionFragmentTag)
        if (foundFragment != null) {
            LoggingHelper.LogLifecycleInfo("removingCameraFragment")
            // Removal with no animation, finished before returning, so showDocumentsCameraSession
            // called next sees no tag and builds a new screen.
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction().remove(foundFragment)
            transaction.commitNow()
        }
    }

    // show Splash Screen fragment
    fun showSplashScreen(supportFragmentManager: FragmentManager) {
        // Adds the splash screen only when no fragment holds SplashScreenFragmentTag. add leaves
        // any screen already in the container beneath it. In legacy mode, showInitial later
        // removes the splash screen by this tag.
        if (supportFragmentManager.findFragmentByTag(SplashScreenFragmentTag) == null) {
            LoggingHelper.LogLifecycleInfo("addingSplash")
            val initialFragment = SplashScreenFragment()
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            transaction.add(getContainerId(), initialFragment,
                    SplashScreenFragmentTag)
            transaction.commit()
        }
    }

    // show Identification Initial fragment
    fun showIdentificationInitial(
        supportFragmentManager: FragmentManager,
        useHorizontalFade: Boolean = false
    ) {
        // Always creates a new IdentificationSessionInitialFragment and replaces the container, so
        // calling this again discards the current instance. useHorizontalFade only switches the
        // fade animation on.
        val initialFragment = IdentificationSessionInitialFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        if (useHorizontalFade) {
            transaction.setCustomAnimations(
                R.anim.custom_fade_in, R.anim.custom_fade_out
            )
                .replace(getContainerId(), initialFragment,
                    IdentificationSessionInitialFragmentTag)
                .commit()
        } else {
            transaction.replace(getContainerId(), initialFragment,
                IdentificationSessionInitialFragmentTag).commit()
        }
    }

    // show Initial Agreement fragment
    fun showInitial(supportFragmentManager: FragmentManager, useHorizontalFade: Boolean = false) {
        // Coordinator mode shows CountrySelectionFragment under
        // IdentificationSessionInitialFragmentTag. Legacy mode shows
        // DocumentSelectionInitialFragment under DocumentSelectionInitialFragmentTag. Both tags
        // hold the same string, so removeInitial finds the screen from either mode.
        LoggingHelper.LogLifecycleInfo("addingInitial")
        if (useCoordinatorLayout) {
            val initialFragment = CountrySelectionFragment()
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (useHorizontalFade) {
                transaction.setCustomAnimations(
                    R.anim.custom_fade_in, R.anim.custom_fade_out
                )
                    .replace(getContainerId(), initialFragment, IdentificationSessionInitialFragmentTag)
                    .commit()
            } else {
                transaction.replace(getContainerId(), initialFragment, IdentificationSessionInitialFragmentTag)
                    .commit()
            }
        } else {
            val initialFragment = DocumentSelectionInitialFragment()
            // Legacy mode builds one transaction that both removes leftover screens and places the
            // new one, so all these changes apply together when it runs.
            val transaction = supportFragmentManager.beginTransaction()
            // if the document selection screen is still present, reset its state and remove it
            val isDocumentSelectionFragmentDestroyed = supportFragmentManager.findFragmentByTag(DocumentSelectionFragmentTag)
            if (isDocumentSelectionFragmentDestroyed != null) {
                // FormStateStore.resetState runs immediately, before the transaction is committed,
                // and only when a document selection screen is found.
                FormStateStore.resetState()
                transaction.remove(isDocumentSelectionFragmentDestroyed)
            }
            // if the splash screen is still present, remove it
            val isSplashScreenFragmentDestroyed = supportFragmentManager.findFragmentByTag(SplashScreenFragmentTag)
            if (isSplashScreenFragmentDestroyed != null) {
                transaction.remove(isSplashScreenFragmentDestroyed)
            }
            if (useCoordinatorLayout) {
                transaction.replace(
                    R.id.gallaza_framelayout_main_fragments_container, initialFragment,
                    DocumentSelectionInitialFragmentTag
                )
            } else {
                // The screen goes into R.id.gallaza_fragment_container_activity_main_layout rather
                // than the root id that getContainerId returns in this mode. replace clears only
                // its own container, which is why the splash and document selection screens are
                // removed explicitly above.
                transaction.replace(
                    R.id.gallaza_fragment_container_activity_main_layout, initialFragment,
                    DocumentSelectionInitialFragmentTag
                )
            }
            // Asynchronous: the removals and the new screen apply together when the main thread
            // runs the transaction.
            transaction.commit()
        }
    }

    // remove Initial Agreement fragment
    fun removeInitial(supportFragmentManager: FragmentManager): Boolean {
        // Returns true when a fragment under the shared initial tag was found and its removal
        // queued. Because commit is used, the removal runs later, and a lookup right after can
        // still find the fragment.
        val foundFragment = supportFragmentManager.findFragmentByTag(IdentificationSessionInitialFragmentTag)
        if (foundFragment != null) {
            LoggingHelper.LogLifecycleInfo("removingInitialAgre")
            val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            if (useCoordinatorLayout) {
                transaction.remove(foundFragment).commit()
            } else {
                transaction.remove(foundFragment).commit()
            }
            return true
        }
        return false
    }


    // show Authentication Fragment ( results )
    fun showAuthentication(supportFragmentManager: FragmentManager, keepSessionActive: Boolean = false) {
        // Don't replace/load if already is added
        if (keepSessionActive || supportFragmentManager.findFragmentByTag(AuthenticationFragmentTag) == null) {
            // keepSessionActive true forces a fresh AuthenticationResultsFragment even when a
            // screen already holds the tag. Otherwise any screen under AuthenticationFragmentTag,
            // including the status screens, blocks the call.
            showAuthenticationFragment(supportFragmentManager)
        }
    }

    // show Authentication Fragment ( results ) animated
    fun showAuthenticationAnimated(supportFragmentManager: FragmentManager, keepSessionActive: Boolean = false) {
        // Don't replace/load if already is added
        if (keepSessionActive || supportFragmentManager.findFragmentByTag(AuthenticationFragmentTag) == null) {
            // Same rule as showAuthentication, but the screen created is
            // IdentificationResultsFragment, shown with the platform fade.
            showAuthenticationFragmentAnimated(supportFragmentManager)
        }
    }

    // remove Authentication Fragment
    fun removeAuthentication(supportFragmentManager: FragmentManager, commitAllowingStateLoss: Boolean = false) {
        val foundFragment = supportFragmentManager.findFragmentByTag(AuthenticationFragmentTag)
        if (foundFragment != null) {
            LoggingHelper.LogLifecycleInfo("removingAuth")
            // commitAllowingStateLoss lets the removal go through after the activity state has
            // been saved, where commitNow would throw. It runs asynchronously, so the fragment can
            // still be found right after. The default path removes synchronously.
            if (commitAllowingStateLoss) {
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                transaction.remove(foundFragment).commitAllowingStateLoss()
            } else {
                val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                transaction.remove(foundFragment).commitNow()
            }
        }
    }

    // show Success Results fragment
    fun showSuccessResults(supportFragmentManager: FragmentManager) {
        // Added with the platform fade over whatever the container holds. No other method here
        // uses SuccessResultsFragmentTag, so within this class only a later replace in the
        // container takes this screen away.
        val successResultsFragment: Fragment = IdentificationSuccessFragment()
        val transaction: FragmentTransaction =
            supportFragmentManager.beginTransaction().setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            ).add(getContainerId(), successResultsFragment, SuccessResultsFragmentTag)
        transaction.commitNow()
    }

    // Show Document Selection fragment
    fun showDocumentSelection(supportFragmentManager: FragmentManager) {
        // The instance comes from DocumentSelectionFragment.create(). Replace clears the container
        // with a fade in both modes, and the commit is asynchronous.
        val documentSelectionFragment: DocumentSelectionFragment = DocumentSelectionFragment.create()
        val transaction: FragmentTransaction =
            supportFragmentManager.beginTransaction().setCustomAnimations(
                R.anim.custom_fade_in, R.anim.custom_fade_out).replace(getContainerId(), documentSelectionFragment,
                DocumentSelectionFragmentTag
            )
        transaction.commit()
    }

    fun showDocumentSelectionReplacing(supportFragmentManager: FragmentManager) {
        val documentSelectionFragment: DocumentSelectionFragment = DocumentSelectionFragment.create()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // Coordinator mode behaves like showDocumentSelection. Legacy mode follows the else branch
        // below.
        if (useCoordinatorLayout) {
            transaction.setCustomAnimations(
            R.anim.custom_fade_in, R.anim.custom_fade_out).replace(getContainerId(), documentSelectionFragment,
                DocumentSelectionFragmentTag)
            transaction.commit()
        } else {
            transaction.replace(getContainerId(), documentSelectionFragment, DocumentSelectionFragmentTag)
            // Legacy mode also removes the screen under IdentificationSessionInitialFragmentTag in
            // the same transaction. That fragment may be showInitial's
            // DocumentSelectionInitialFragment, which sits in a separate container that this
            // replace does not clear. commitNow finishes both changes before returning.
            val loadedInitial = supportFragmentManager.findFragmentByTag(IdentificationSessionInitialFragmentTag)
            if (loadedInitial != null) { transaction.remove(loadedInitial) }
            transaction.commitNow()
        }
    }

    /**
     * Called only from showAuthentication. It replaces the container with
     * AuthenticationResultsFragment without animation and commits synchronously.
     */
    private fun showAuthenticationFragment(supportFragmentManager: FragmentManager) {
        LoggingHelper.LogLifecycleInfo("authAdded")
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val authenticationFragment: Fragment = AuthenticationResultsFragment()
        transaction.replace(getContainerId(), authenticationFragment,
            AuthenticationFragmentTag)
        transaction.commitNow()
    }


    /**
     * The status screens all reuse AuthenticationFragmentTag, so each one replaces the previous
     * result screen and removeAuthentication clears it. None of them checks for an existing screen
     * first, and all commit asynchronously.
     */
    fun showManualWaitingStatus(supportFragmentManager: FragmentManager) {
        val fragment: Fragment = ManualWaitingFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.custom_fade_in,
                R.anim.custom_fade_out
            ).replace(getContainerId(), fragment, AuthenticationFragmentTag)
        transaction.commit()
    }

    fun showFailedStatus(supportFragmentManager: FragmentManager) {
        val fragment: Fragment = FailedStatusFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.custom_fade_in,
                R.anim.custom_fade_out
            ).replace(getContainerId(), fragment, AuthenticationFragmentTag)
        transaction.commit()
    }

    fun showApprovedStatus(supportFragmentManager: FragmentManager) {
        val fragment: Fragment = ApprovedStatusFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.custom_fade_in,
                R.anim.custom_fade_out
            ).replace(getContainerId(), fragment, AuthenticationFragmentTag)
        transaction.commit()
    }

    /** Manual-review outcome screens, under the names the waiting screen uses. */
    fun openApprovedResults(supportFragmentManager: FragmentManager) = showApprovedStatus(supportFragmentManager)

    /**
     * Delegates to showFailedStatus, so this outcome shows FailedStatusFragment.
     */
    fun openManualReviewResults(supportFragmentManager: FragmentManager) = showFailedStatus(supportFragmentManager)

    /** Manual results: the screen that waits for the manual review. */
    fun showAuthenticationFlow(supportFragmentManager: FragmentManager) = showManualWaitingStatus(supportFragmentManager)

    /** Permission granted: the camera of the current step, which lies under the permission screen. */
    fun navigateAfterPermissionGranted(supportFragmentManager: FragmentManager) = removeCameraPermission(supportFragmentManager)

    /**
     * Removes the permission overlay, then opens either the face camera or the documents camera.
     * keepSessionActive goes in as null, so an existing documents camera screen is kept.
     * isFlowSwitchedToIdentification is passed as isFullManual, where true turns the fade off.
     */
    fun navigateToDocuments(supportFragmentManager: FragmentManager, shouldNavigateToFace: Boolean, isFlowSwitchedToIdentification: Boolean?) {
        removeCameraPermission(supportFragmentManager)
        if (shouldNavigateToFace) showFaceCameraSession(supportFragmentManager)
        else showDocumentsCameraSession(supportFragmentManager, null, isFlowSwitchedToIdentification)
    }

    fun navigateToDocumentCapture(supportFragmentManager: FragmentManager) {
        // Removes the permission overlay, then opens the face camera session unless one is already
        // registered, so an existing session keeps its state.
        removeCameraPermission(supportFragmentManager)
        if (supportFragmentManager.findFragmentByTag(FaceCameraSessionFragmentTag) == null) showFaceCameraSession(supportFragmentManager)
    }

    // Show Camera Permission Fragment
    fun showCameraPermission(supportFragmentManager: FragmentManager) {
        var foundFragment = supportFragmentManager.findFragmentByTag(CameraPermissionFragmentTag)
        // Returns early when a permission screen is already registered. Otherwise a new one is
        // added over the current screen with the platform fade, and the reused variable now holds
        // the new instance.
        if (foundFragment != null) return
        foundFragment = CameraPermissionFragment()
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).add(getContainerId(), foundFragment,
                CameraPermissionFragmentTag)
        transaction.commit()
    }

    /**
     * Puts any caller-supplied fragment under AuthenticationFragmentTag. showAuthentication then
     * treats it as present, and removeAuthentication removes it. replace with commitNow clears the
     * container before returning.
     */
    fun replaceAuthentication(supportFragmentManager: FragmentManager, fragment: Fragment) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            .replace(getContainerId(), fragment, AuthenticationFragmentTag)
        transaction.commitNow()
    }

    // Hide Camera Permission Fragment
    fun removeCameraPermission(supportFragmentManager: FragmentManager) {
        val foundFragment = supportFragmentManager.findFragmentByTag(CameraPermissionFragmentTag)
        if (foundFragment != null) {
            val transaction: FragmentTransaction =
                supportFragmentManager.beginTransaction().setCustomAnimations(
                    R.anim.custom_fade_in, R.anim.custom_fade_out
                )
                    .remove(foundFragment)
            // The removal is committed asynchronously. A screen shown right after with commitNow,
            // as in navigateToDocuments, is therefore placed before this removal actually runs.
            transaction.commit()
        }
    }

    /**
     * Called only from showAuthenticationAnimated. It puts IdentificationResultsFragment, not
     * AuthenticationResultsFragment, under the shared tag with the platform fade and commits
     * synchronously.
     */
    private fun showAuthenticationFragmentAnimated(supportFragmentManager: FragmentManager) {
        LoggingHelper.LogLifecycleInfo("authAdded")
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        val authenticationFragment: Fragment = IdentificationResultsFragment()
        transaction.setCustomAnimations(
                android.R.anim.fade_in,
                android.R.anim.fade_out
            )
            .replace(getContainerId(), authenticationFragment,
            AuthenticationFragmentTag)
        transaction.commitNow()
    }

}
