/*
 * Updates the shared form state with the chosen country and reassigns it to state().value. A null
 * state is written back as null.
 */
package app.ui.countries

import androidx.lifecycle.ViewModel
import app.state.model.CountrySelectionState
import app.state.store.FormStateStore
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country

class CountrySelectionViewModel : ViewModel() {

    fun selectCountry(country: Country) {
        val value = FormStateStore.state().value as CountrySelectionState?
        value?.selectCountry(country)
        FormStateStore.state().value = value
    }
}
