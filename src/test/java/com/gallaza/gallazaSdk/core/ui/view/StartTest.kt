package com.gallaza.gallazaSdk.core.ui.view

import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.afterSplash
import com.gallaza.gallazaSdk.api.models.IssuingCountrySkippedEnum
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.gallazaSdk.screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {

    /** The host's start call (its request code checked in startSdkController) brings the SDK up on the splash; the first screen after it is shown. */
    @Test
    fun startShowsTheSplashThenTheDocumentSelection() {
        // The V2 design: the legacy one puts its country screen in the splash's place (CountrySelectionTest).
        val activity = start("t-start", TokenSettings.defaults(), v2 = true)
        assertEquals(listOf("SplashScreenFragment"), screens(activity))
        assertEquals(listOf("DocumentSelectionFragment"), afterSplash(activity))
        assertTrue(server.identification("t-start") != null)
    }

    @Test
    fun countrySkipWithoutDocumentSelectionEndsInTheSkipError() {
        val activity = start("t-skip", TokenSettings.defaults().apply { showDocumentSelection = false }, v2 = true) {
            issuingCountrySkippedEnum = IssuingCountrySkippedEnum.IssuingCountrySkipped
        }
        idleUntil { activity.gallazaMainViewModel.errors.value != null }
        assertEquals("ISSUING_COUNTRY_SKIP_NOT_AVAILABLE", activity.gallazaMainViewModel.errors.value?.gallazaErrorResponse?.identifier)
    }
}
