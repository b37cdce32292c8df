/*
 * Maps a URL response to an auto identification status, keeps it in a property and passes it to
 * the status callback.
 */
package identification.manual.results

import app.identification.status.AutoIdentificationStatusCallback
import app.results.manual.ResponseStatusMapper
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.idenfysdk.core.networking.models.responseBodies.URLResponse

class AutoResultsHandler(
        private val updateStatusUseCase: AutoIdentificationStatusCallback
  ) {
    /**
     * Unset until applyUrlResponse runs once; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mappedIdentificationResult: AutoIdentificationStatus

    fun applyUrlResponse(urlResponse: URLResponse) {
        mappedIdentificationResult = ResponseStatusMapper.toAutoIdentificationStatus(urlResponse)
        updateStatusUseCase.onAutoIdentificationStatus(mappedIdentificationResult)
    }

}
