package app.identification.results.state

import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult

/**
 * Holds the identification result (automatic and manual status) returned to the host app.
 */
interface IdentificationResultHolder {
    var result: InternalIdentificationResult
}
