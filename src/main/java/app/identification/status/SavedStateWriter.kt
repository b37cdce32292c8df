/*
 * Writes the repository's current identification result into the given Bundle as a Parcelable,
 * under a fixed key that any reader must match.
 */
package app.identification.status

import android.os.Bundle
import identification.store.IdentificationCallbacksRepository

class SavedStateWriter(
    private val identificationCallbacksRepository: IdentificationCallbacksRepository
) {

    fun saveState(outState: Bundle){
        outState.putParcelable(
            "IDENTIFICATION_RESULT_DATA_KEY",
            identificationCallbacksRepository.getIdentificationResult()
        )
    }

}
