/*
 * ErrorResponseParser reads the identifier from a 400 body but falls back to the server error for
 * a 500, for a body that is not JSON and for a non-HTTP exception. ErrorNavigationMapper ends the
 * session for the listed identifiers, and ErrorMessageProvider localizes the too-many-attempts
 * text.
 */
package app.results.navigation

import app.error.parse.ErrorResponseParser
import app.mapping.locale.ErrorMessageProvider
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ErrorMappingTest {
    /**
     * Wraps a JSON-typed body with the given status in Retrofit's HttpException, as a failed call
     * would raise it.
     */
    private fun httpError(code: Int, body: String) =
        HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body)))

    @Test
    fun parserReadsTheIdentifierOfClientErrorsOnly() {
        val parser = ErrorResponseParser()
        val tooMany = httpError(400, """{"identifier":"TOO_MANY_REATTEMPTS","message":"x"}""")
        // The body is only peeked at: a second read (the error handler's) finds the same identifier.
        repeat(2) { assertEquals("TOO_MANY_REATTEMPTS", parser.parseError(tooMany)) }
        // A valid identifier in a 500 body is ignored.
        assertEquals(ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER, parser.parseError(httpError(500, """{"identifier":"TOKEN_NOT_VALID"}""")))
        // A 401 whose body is not JSON falls back instead of throwing.
        assertEquals(ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER, parser.parseError(httpError(401, "not json")))
        assertEquals(ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER, parser.parseError(IllegalStateException()))
    }

    @Test
    fun tooManyAttemptsAndInvalidOrExpiredTokensEndTheSession() {
        val mapper = ErrorNavigationMapper()
        // The identifier is the assertion message, so a failure names it.
        for (id in listOf("TOO_MANY_REATTEMPTS", "TOKEN_NOT_VALID", "ASSERTION_ERROR")) assertTrue(id, mapper.isSessionEnded(GallazaErrorResponse(id, "")))
        assertFalse(mapper.isSessionEnded(GallazaErrorResponse("GALLAZA_SERVER_ERROR", "")))
    }

    @Test
    fun tooManyAttemptsTextFollowsTheLocaleWithEnglishAsFallback() {
        val message = ErrorMessageProvider.getTooManyAttemptsMessage()
        assertEquals("Zu viele Versuche!", ErrorMessageProvider.localize("de", message))
        // An unknown language code gets the English text.
        assertEquals("Too many attempts!", ErrorMessageProvider.localize("xx", message))
    }
}
