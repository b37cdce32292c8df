package identification.store

import app.identification.results.state.IdentificationResultHolder
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult

/**
 * Holds no state of its own: writes and reads both go straight to the shared result holder.
 */
class ManualStatusStore(
    private val resultHolder: IdentificationResultHolder
) :
    IdentificationCallbacksRepository {


    override fun setIdentificationResult(internalGallazaIdentificationResult: InternalIdentificationResult) {
        resultHolder.result = internalGallazaIdentificationResult
    }

    override fun getIdentificationResult(): InternalIdentificationResult {
        return resultHolder.result
    }
}
