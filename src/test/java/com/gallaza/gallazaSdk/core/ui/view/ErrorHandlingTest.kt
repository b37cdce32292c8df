/*
 * Checks two errors that end the session. Each goes through errorGoesToTheHost, which checks the
 * latest dialog's message, presses its positive button and expects ERROR_CODE with the error's
 * identifier in the ON_ERROR extra.
 */
package com.gallaza.gallazaSdk.core.ui.view

import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.NoDelayScheduler
import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.errorGoesToTheHost
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import com.gallaza.gallazaSdk.photo
import com.gallaza.gallazaSdk.selectFirstDocument
import com.gallaza.gallazaSdk.startSdk
import com.gallazaSdk.R
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class ErrorHandlingTest : ServerTest() {

    @Test
    fun invalidTokenIsShownThenHandedToTheHostAsErrorCode() {
        // This token is never registered, so the server rejects it.
        val activity = startSdk(GallazaSettings("t-unknown"))
        idleUntil { activity.gallazaMainViewModel.errorLiveData().value != null }
        // An explicit message is passed because the identifier TOKEN_NOT_VALID is shown with the
        // session-expired text instead of the default looked up for it.
        errorGoesToTheHost(activity, "TOKEN_NOT_VALID", activity.getString(R.string.gallaza_core_error_session_expired))
    }

    /** No attempts left: the server refuses to start processing; with a manual token the handler's error ends the session. */
    @Test
    fun tooManyAttemptsAtProcessingIsHandedToTheHostWithAManualToken() {
        // Delayed retries on the computation scheduler run at once. ServerTest's @After resets
        // RxJavaPlugins, so this does not carry over to other tests.
        RxJavaPlugins.setComputationSchedulerHandler { NoDelayScheduler(it) }
        // maxAttempts = 0 leaves no attempt, so the first processing request is refused. The
        // document has the single step FRONT.
        val activity = start("t-many", TokenSettings().document("LT", "ID_CARD", "FRONT").apply { maxAttempts = 0 }, v2 = false) {
            gallazaInitializationMethod = GallazaInitializationMethod.MANUAL_SDK_AUTHENTICATION_TOKEN
        }
        val vm = activity.gallazaMainViewModel
        selectFirstDocument(vm)
        // Confirming the photo is what asks the server to start processing.
        vm.confirmDocumentPhoto(photo())
        idleUntil { vm.errorLiveData().value != null }
        errorGoesToTheHost(activity, "TOO_MANY_REATTEMPTS", activity.getString(R.string.gallaza_core_error_too_many_reattempts))
    }
}
