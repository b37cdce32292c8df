/*
 * Applies a picked country to the shared form state and writes that object back. A non-null value
 * of another type makes the cast throw.
 */
package app.ui.countries

import androidx.lifecycle.ViewModel
import app.state.model.CountrySelectionState
import app.state.store.FormStateStore
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country

class CountryPickerViewModel : ViewModel() {

    fun selectCountry(country: Country) {
        val value = FormStateStore.state().value as CountrySelectionState?
        value?.selectCountry(country)
        FormStateStore.state().value = value
    }
}
