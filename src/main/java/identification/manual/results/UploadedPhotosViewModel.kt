/*
 * Exposes the results LiveData held by the identification results actions. The getter reads it
 * from the use case on every access instead of storing its own reference.
 */
package identification.manual.results

import androidx.lifecycle.MutableLiveData
import app.identification.results.state.IdentificationResultsActions
import app.results.viewmodel.IdentificationResultsViewModel
import com.gallaza.gallazaSdk.identificationresults.presentation.state.ResultsState

internal class UploadedPhotosViewModel(
        private val useCase: IdentificationResultsActions
) {
    val uploadedPhotosState: MutableLiveData<ResultsState<IdentificationResultsViewModel>>
        get() = useCase.resultsLiveData
}
