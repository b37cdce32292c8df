/*
 * Feeds fixed inputs to three mappers and checks their outcomes: AuthResultMapper for the
 * identification status, ProcessingStatusParser for the processing status, and
 * ResponseStatusMapper for the redirect response's success flag. The first two match strings
 * case-sensitively and fall back to a default on anything else, null included.
 */
package app.results

import app.identification.mapping.AuthResultMapper
import app.identification.mapping.ProcessingStatusParser
import app.results.manual.ResponseStatusMapper
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaIdentificationStatus
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus
import com.gallaza.idenfysdk.core.networking.models.responseBodies.URLResponse
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules that turn the server's status strings and error identifiers into outcomes. */
class ResultStatusMappingTest {

    /**
     * Builds a FINISHED internal response in which only the identification status varies; the
     * other fields are null or false.
     */
    private fun auth(status: String?) = AuthResultMapper().mapResult(
        AuthenticationResultResponseInternal("FINISHED", status, null, null, null, false, false))

    @Test
    fun identificationStatusIsMatchedExactlyAndAnythingElseIsDenied() {
        assertEquals(GallazaIdentificationStatus.APPROVED, auth("APPROVED").gallazaIdentificationStatus)
        assertEquals(GallazaIdentificationStatus.SUSPECTED, auth("SUSPECTED").gallazaIdentificationStatus)
        assertEquals(GallazaIdentificationStatus.REVIEWING, auth("REVIEWING").gallazaIdentificationStatus)
        // Lower-case input falls outside the exact match.
        val odd = auth("approved")
        assertEquals(GallazaIdentificationStatus.DENIED, odd.gallazaIdentificationStatus)
        // The fallback keeps the raw string alongside the DENIED outcome.
        assertEquals("approved", odd.identificationStatus)
        assertEquals(GallazaIdentificationStatus.DENIED, auth(null).gallazaIdentificationStatus)
    }

    @Test
    fun processingStatusFallsBackToNotStarted() {
        assertEquals(GallazaProcessingStatus.FINISHED, ProcessingStatusParser.parse("FINISHED"))
        assertEquals(GallazaProcessingStatus.PROCESSING, ProcessingStatusParser.parse("PROCESSING"))
        // Lower case is not accepted here either, as with the identification status.
        assertEquals(GallazaProcessingStatus.NOT_STARTED, ProcessingStatusParser.parse("finished"))
        assertEquals(GallazaProcessingStatus.NOT_STARTED, ProcessingStatusParser.parse(null))
    }

    @Test
    fun redirectSuccessGivesTheAutoStatus() {
        // A missing success flag is treated differently from false.
        assertEquals(AutoIdentificationStatus.UNVERIFIED, ResponseStatusMapper.toAutoIdentificationStatus(URLResponse(null)))
        assertEquals(AutoIdentificationStatus.APPROVED, ResponseStatusMapper.toAutoIdentificationStatus(URLResponse(true)))
        assertEquals(AutoIdentificationStatus.FAILED, ResponseStatusMapper.toAutoIdentificationStatus(URLResponse(false)))
    }
}
