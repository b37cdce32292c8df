/*
 * Drives the ID-check liveness path from the confirmation screen to the error, with a token whose
 * steps are FRONT and FACE, document onboarding kept and ID-check liveness on.
 */
package com.gallaza.gallazaSdk.liveness

import com.gallaza.gallazaSdk.NoDelayScheduler
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.click
import com.gallaza.gallazaSdk.errorGoesToTheHost
import com.gallaza.gallazaSdk.faceToken
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screens
import com.gallaza.gallazaSdk.vendorSessionStarted
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallazaSdk.R
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** ID-check liveness: begun from the confirmation, it ends at the refused licence in the error handed to the host. */
@RunWith(RobolectricTestRunner::class)
class IdCheckLivenessTest : ServerTest() {

    @Test
    fun idCheckLicenceRefusedAfterItsRetriesShowsTheErrorThenTheHostGetsIt() {
        // Installed before start so every retry scheduled during the flow goes through
        // NoDelayScheduler, which is handed the default computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { NoDelayScheduler(it) } // the 5 s retry waits
        val activity = start("t-idcheck", faceToken("FRONT", "FACE").apply { skipDocumentOnboarding = false; useLivenessIdCheck = true }, v2 = true)
        idleUntil { "ConfirmationViewFragment" in screens(activity) }
        click(activity, R.id.gallaza_button_confirmation_view_begin_identification)
        idleUntil { activity.gallazaMainViewModel.errorLiveData().value != null }
        // Once the error is set, the loading dialog is still up and the ID-check use case exists.
        assertTrue(activity.idCheckUseCase != null && activity.loadingDialog!!.isShowing)
        // The vendor face-scan session was never launched, since the licence was refused before
        // it.
        assertFalse(vendorSessionStarted(activity))
        errorGoesToTheHost(activity, ErrorsHelper.FACE_LIVENESSS_ERROR_IDENTIFIER)
    }
}
