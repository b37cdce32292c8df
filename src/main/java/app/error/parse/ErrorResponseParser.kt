/*
 * Maps any Throwable to an error identifier string without throwing. Only an HttpException with a
 * 300–499 status whose body parses yields that body's identifier; every other case returns the
 * server-error identifier.
 */
package app.error.parse

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import okhttp3.ResponseBody
import retrofit2.HttpException

class ErrorResponseParser {

    private fun parseErrorBody(responseCode: Int, responseBody: ResponseBody?): String {
        // Codes outside the range return at once, so 200 and 503 both give the server-error
        // identifier.
        if (responseCode !in 300..499) return ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER

        val jsonParser = JsonParser()

        try {
            // Peeked, not consumed: the error handler reads the same body afterwards.
            val jsonObject = jsonParser.parse(responseBody?.source()?.peek()?.readUtf8())
            val gsonBuilder = GsonBuilder().setLenient().create()
            // A null result from fromJson, or a null identifier, falls back to the server-error
            // identifier.
            return (gsonBuilder.fromJson(jsonObject, GallazaErrorResponse::class.java))?.identifier
                ?: ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER
        } catch (e: Exception) {
        }

        return ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER
    }

    fun parseError(error: Throwable): String {
        if (error is HttpException) {
            try {
                // A null response fails the !! check; the catch swallows it and the default below
                // is returned.
                return parseErrorBody(error.code(), error.response()!!.errorBody())
            } catch (e: Exception) {
            }
        }

        return ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER
    }
}
