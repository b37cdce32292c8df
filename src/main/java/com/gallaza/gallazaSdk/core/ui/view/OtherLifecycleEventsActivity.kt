/*
 * Routes activity results from the photo pickers, request code 103 and the JalvoLia session into
 * fragments or the shared view model, and saves session state into the instance bundle.
 * onActivityResult splits on result code: OK results go through dispatchActivityResult, canceled
 * ones through handleCanceledResult, and other codes are dropped. skipNextResult is a one-shot
 * flag, set from outside, that swallows the next OK result for code 103. onSaveInstanceState
 * writes either a finished result or the error, then the view model state and both settings
 * objects.
 */
package com.gallaza.gallazaSdk.core.ui.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.annotation.Keep
import app.camera.photo.BaseDocumentsCameraSessionFragment
import app.camera.session.BaseFaceCameraSessionFragment
import com.jalvolia.sdk.JalvoLiaSessionActivity
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.idenfysdk.core.extensions.livedataextensions.Event
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallaza.gallazaSdk.liveness.idcheck.presentation.models.IdCheckSessionModels

open class OtherLifecycleEventsActivity : IdCheckBaseActivity() {
    /**
     * Only an OK result with code 103 reads or clears this flag, so results for other request
     * codes leave it set.
     */
    private var skipNextResult = false

    fun setSkipNextResult(skip: Boolean) {
        skipNextResult = skip
    }

    private fun handleCanceledResult(requestCode: Int) {
        // Canceled results for both photo pickers and for code 103 mark the view model canceled; a
        // cancel with any other request code is ignored.
        when (requestCode) {
            BaseDocumentsCameraSessionFragment.REQUEST_CODE_PICK_PHOTO,
            BaseFaceCameraSessionFragment.REQUEST_CODE_PICK_PHOTO,
            103 -> gallazaMainViewModel.setCanceled(true)
        }
    }

    /**
     * dispatch activity result based on request code
     */
    private fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {

            // The fragment is looked up by tag; if none is attached, the result is dropped without
            // notice.
            BaseDocumentsCameraSessionFragment.REQUEST_CODE_PICK_PHOTO -> {

                val documentCameraFragment = supportFragmentManager
                    .findFragmentByTag("DocumentsCameraSessionFragment")

                documentCameraFragment?.onActivityResult(requestCode, resultCode, data)
            }

            BaseFaceCameraSessionFragment.REQUEST_CODE_PICK_PHOTO -> {

                val faceCameraSessionFragment = supportFragmentManager
                    .findFragmentByTag("FACE_CAMERA_SESSION_FRAGMENT")

                faceCameraSessionFragment?.onActivityResult(requestCode, resultCode, data)
            }

            103 -> {

                if (skipNextResult) {
                    // Clearing the flag before returning means only one result is skipped.
                    skipNextResult = false
                    return
                }

                // data.data may be null; it is passed on as is and processing still starts.
                gallazaMainViewModel.setDocumentUri(data?.data)

                gallazaMainViewModel.setProcessing(true)
            }

            else -> {
                // Any other request code is read as a JalvoLia session result. A null intent is
                // ignored.
                data?.let { handleSessionResult(it) }
            }

        }
    }

    private fun handleSessionResult(intent: Intent) {

        // Results that arrive before the use case exists, or while it is already processing, are
        // ignored.
        if (idCheckUseCase == null || idCheckUseCase!!.processing) return

        // get result from jalvolia session activity result
        val result = JalvoLiaSessionActivity.getSessionResultFromActivityResult(intent)

        // postValue delivers the event later on the main thread, so observers may see it after
        // handleZoomResult has run.
        gallazaMainViewModel.sessionResultEvent().postValue(Event(IdCheckSessionModels.ResultReceived))

        handleZoomResult(result, idCheckUseCase!!.zoomIdCheckInitializationParentVC) // handle jalvolia session result, feed it into our logic
    }


    /**
     * forwards activity results depending on the result code
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        LoggingHelper.LogLifecycleInfo("onActivityResultCameraPreviewActivity")

        // Result codes other than OK and CANCELED get no handling.
        if (resultCode == Activity.RESULT_OK) { // handling successful activity results

            dispatchActivityResult(requestCode, resultCode, data)

        } else if (resultCode == Activity.RESULT_CANCELED) { // check for canceled scan procedures

            handleCanceledResult(requestCode)
        }

    }

    /**
     * if tap on back button
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        //Check if it's the home button
        if (id == android.R.id.home) {
            // Returning true below marks every item as handled, not just home.
            onBackPressed()
        }
        return true
    }

    /**
     * stores the finished result or the error, the view model state and the settings
     */
    override fun onSaveInstanceState(outState: Bundle) {

        val authenticationResult = gallazaMainViewModel.authenticationResultLiveData().latestValue()

        // A status of "finished" in any letter case matches; the error is saved only when no
        // finished result exists, so the bundle holds at most one of the two.
        if (authenticationResult != null &&
            authenticationResult.processingStatus.equals(GallazaProcessingStatus.FINISHED.toString(), ignoreCase = true)) {
            outState.putParcelable("IDENTIFICATION_RESPONSE_DATA_KEY", authenticationResult)
        } else if (gallazaMainViewModel.errorLiveData().value != null) {
            outState.putParcelable("GALLAZA_ERROR_RESPONSE_KEY", gallazaMainViewModel.errorLiveData().value)
        }

        gallazaMainViewModel.stateSaver().save(outState)

        outState.putParcelable("GALLAZA_SETTINGS_KEY", GallazaController.getInstance().settings)
        outState.putParcelable("GALLAZA_INTERNAL_SETTINGS_KEY", gallazaMainViewModel.internalSettings())

        super.onSaveInstanceState(outState)
    }

    @Keep
    companion object
}
