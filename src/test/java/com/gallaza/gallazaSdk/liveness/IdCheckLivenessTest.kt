package com.gallaza.gallazaSdk.liveness

import app.camera.crop.PhotoUploadTestSupport
import app.ui.facephotoresult.errorGoesToTheHost
import app.ui.facephotoresult.faceToken
import app.ui.facephotoresult.idleUntil
import app.ui.facephotoresult.screens
import app.ui.facephotoresult.startSdk
import app.ui.facephotoresult.vendorSessionStarted
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallazaSdk.R
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.VerificationServer

/** ID-check liveness: begun from the confirmation, it ends at the refused licence in the error handed to the host. */
@RunWith(RobolectricTestRunner::class)
class IdCheckLivenessTest {
    private val server = VerificationServer.start()

    @After
    fun stop() {
        server.stop()
        RxJavaPlugins.reset()
    }

    @Test
    fun idCheckLicenceRefusedAfterItsRetriesShowsTheErrorThenTheHostGetsIt() {
        RxJavaPlugins.setComputationSchedulerHandler { PhotoUploadTestSupport.NoDelayScheduler(it) } // the 5 s retry waits
        System.setProperty("gallaza.baseUrl", server.url())
        server.registerToken("t-idcheck", faceToken("FRONT", "FACE").apply { skipDocumentOnboarding = false; useLivenessIdCheck = true })
        val activity = startSdk(GallazaSettings("t-idcheck").apply { isDesignV2FlowEnabled = true })
        val names = idleUntil(activity) { "ConfirmationViewFragment" in screens(activity) }
        assertTrue(names.toString(), "ConfirmationViewFragment" in names)
        activity.findViewById<android.view.View>(R.id.gallaza_button_confirmation_view_begin_identification).performClick()
        idleUntil(activity) { activity.gallazaMainViewModel.errorLiveData().value != null }
        assertTrue(activity.idCheckUseCase != null && activity.loadingDialog!!.isShowing)
        assertFalse(vendorSessionStarted(activity))
        errorGoesToTheHost(activity, ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER)
    }
}
