package identification.store

import app.identification.results.state.IdentificationResultHolder
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult

/**
 * Holds no state of its own: save and load both go straight to the shared result holder.
 */
class ManualStatusStore(
    private val storeIdentificationCallbackStatusManual: IdentificationResultHolder
) :
    IdentificationCallbacksRepository {


    override fun save(internalGallazaIdentificationResult: InternalIdentificationResult) {
        storeIdentificationCallbackStatusManual.saveResult(internalGallazaIdentificationResult)
    }

    override fun load(): InternalIdentificationResult {
        return storeIdentificationCallbackStatusManual.getResult()
    }
}
