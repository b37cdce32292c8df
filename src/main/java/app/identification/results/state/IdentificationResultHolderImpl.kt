/*
 * Holds one replaceable identification result, which starts as auto status UNVERIFIED and manual
 * status INACTIVE until a caller assigns another.
 */
package app.identification.results.state

import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalManualIdentificationStatus

class IdentificationResultHolderImpl : IdentificationResultHolder {
    override var result = InternalIdentificationResult(AutoIdentificationStatus.UNVERIFIED, InternalManualIdentificationStatus.INACTIVE)
}
