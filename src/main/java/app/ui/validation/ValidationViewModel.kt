/*
 * Mirrors FormStateStore.state into mergedState, validating each non-null emission and then
 * republishing it. validate mutates that CountrySelectionState in place, and LiveData hands
 * observers the stored object itself, so the store's value changes too without a new emission to
 * the store's other observers.
 */
package app.ui.validation

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import app.state.country.CountrySelectionState
import app.state.store.FormStateStore
import com.gallazaSdk.R

class ValidationViewModel : ViewModel() {
    val mergedState: MediatorLiveData<CountrySelectionState> = MediatorLiveData()

    init {
        mergedState.addSource(FormStateStore.state) { onStateChanged(it) }
    }

    fun onStateChanged(viewData: CountrySelectionState?) {
        if (viewData == null) return
        validate(viewData)
        mergedState.value = viewData
    }

    // Sets an error message and clears the acceptance flag when the form is incomplete
    fun validate(viewData: CountrySelectionState) {
        // Only the first matching branch runs, and when none matches nothing changes. Example:
        // accepted, selected, countryCode "LT" and documentType null skips the first two branches
        // and takes the third.
        when {
            viewData.isTermsAccepted
                    && viewData.isCountrySelected
                    && viewData.countryCode == null
                    && viewData.documentType == null -> {
                viewData.errorMessage = R.string.gallaza_error_message_select_your_document_issuing_country_message
                viewData.isTermsAccepted = false
            }

            // && binds tighter than ||, so this reads !isTermsAccepted || (!isCountrySelected &&
            // countryCode != null).
            !viewData.isTermsAccepted
                    || !viewData.isCountrySelected && viewData.countryCode != null -> {
                viewData.errorMessage = R.string.gallaza_error_message_agree_with_terms_of_service
                viewData.isTermsAccepted = false
            }

            viewData.isTermsAccepted
                    && viewData.isCountrySelected
                    && (viewData.documentType != null || viewData.countryCode != null) -> {
                viewData.isTermsAccepted = true
            }
        }
    }
}
