/*
 * Builds the manual-review results model from an authentication response, passing the reviewed
 * flag and then the approved flag positionally.
 */
package app.results.manual

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal
import com.gallaza.gallazaSdk.identificationresults.data.models.ManualIdentificationResults

object ManualReviewMapper {

    fun toManualReview(internal: AuthenticationResultResponseInternal): ManualIdentificationResults {
        return ManualIdentificationResults(
            internal.manualReviewed,
            internal.manualApproved
        )
    }
}
