/*
 * Singleton holding the shared country-selection form state in one MutableLiveData, which
 * ValidationViewModel observes; init seeds it with a fresh CountrySelectionState.
 */
package app.state.store

import androidx.lifecycle.MutableLiveData
import app.state.country.CountrySelectionState
import com.gallaza.idenfysdk.core.extensions.livedataextensions.default

object FormStateStore {
    var state: MutableLiveData<CountrySelectionState>

    init {
        val initial = CountrySelectionState()
        state = MutableLiveData<CountrySelectionState>().default(initial)
    }

    /** Function form of [state], as some callers read it. */
    fun state(): MutableLiveData<CountrySelectionState> = state

    /**
     * A null value stays null, and fields not named, such as documentType and isCountrySelected,
     * keep their current values.
     */
    fun resetState() {
        state.value = state.value?.copy(
            isCountryListVisible = false,
            isDocumentTypeVisible = false,
            isTermsVisible = false,
            isTermsAccepted = false,
            countryCode = null,
            errorMessage = null
        )
    }
}
