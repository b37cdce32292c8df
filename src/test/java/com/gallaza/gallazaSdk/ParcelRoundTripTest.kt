/*
 * Writes objects that cross to the host (settings, the identification result and an error) into an
 * Android Parcel and rebuilds them with their CREATOR. Both tests compare the rebuilt fields one
 * by one, so a write order that differs from the creator's read order shows up as a wrong value.
 */
package com.gallaza.gallazaSdk

import android.os.Parcel
import android.os.Parcelable
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaError
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.api.response.GallazaIdentificationResult
import com.gallaza.gallazaSdk.api.response.ManualIdentificationStatus
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ParcelRoundTripTest {
    /**
     * roundTrip is shared by both tests and takes the creator explicitly so that T is fixed by the
     * caller.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        value.writeToParcel(parcel, 0)
        // Writing leaves the position at the end of the data, so it is rewound here. Without the
        // rewind, createFromParcel would read past what was written.
        parcel.setDataPosition(0)
        // The parcel is recycled only after the copy has been built from it.
        return creator.createFromParcel(parcel).also { parcel.recycle() }
    }

    @Test
    fun settingsSurviveAParcel() {
        // Besides the token passed to the constructor, a string, a boolean and an enum are set, so
        // each kind of field makes the trip.
        val settings = GallazaSettings("token-1").apply {
            customLocale = "de"
            isDesignV2FlowEnabled = true
            gallazaInitializationMethod = GallazaInitializationMethod.START_FOR_RESULT
        }
        val back = roundTrip(settings, GallazaSettings.CREATOR)
        assertEquals("token-1", back.token)
        assertEquals("de", back.customLocale)
        assertTrue(back.isDesignV2FlowEnabled)
        assertEquals(GallazaInitializationMethod.START_FOR_RESULT, back.gallazaInitializationMethod)
    }

    @Test
    fun resultAndErrorForTheHostSurviveAParcel() {
        // Both status enums must come back as the same constants.
        val result = roundTrip(
            GallazaIdentificationResult(AutoIdentificationStatus.APPROVED, ManualIdentificationStatus.WAITING),
            GallazaIdentificationResult.CREATOR
        )
        assertEquals(AutoIdentificationStatus.APPROVED, result.autoIdentificationStatus)
        assertEquals(ManualIdentificationStatus.WAITING, result.manualIdentificationStatus)

        // The error nests a GallazaErrorResponse, so the nested identifier and message must
        // survive inside the outer parcelable.
        val error = roundTrip(GallazaError(GallazaErrorResponse("TOKEN_NOT_VALID", "Token is not valid")), GallazaError.CREATOR)
        assertEquals("TOKEN_NOT_VALID", error.gallazaErrorResponse.identifier)
        assertEquals("Token is not valid", error.gallazaErrorResponse.message)
    }
}
