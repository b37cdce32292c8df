/*
 * Maps a URL response's nullable success flag to an automatic identification status.
 */
package app.results.manual

import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.idenfysdk.core.networking.models.responseBodies.URLResponse

object ResponseStatusMapper {

    fun toAutoIdentificationStatus(urlResponse: URLResponse): AutoIdentificationStatus {
        return when (urlResponse.success) {
            // A null flag gives UNVERIFIED rather than FAILED, so a missing outcome is never
            // reported as a failure.
            null -> AutoIdentificationStatus.UNVERIFIED
            true -> AutoIdentificationStatus.APPROVED
            false -> AutoIdentificationStatus.FAILED
        }
    }
}
