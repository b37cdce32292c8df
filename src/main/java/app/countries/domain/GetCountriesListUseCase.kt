package app.countries.domain

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.network.api.Resource
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import java.util.Locale

/**
 * Builds the issuing-country list from the ISO 3166 codes the platform knows, named in the
 * device language and sorted by name. No flag drawables are shipped, so flagResId is 0.
 */
class GetCountriesListUseCase {

    val countriesMutableLiveData = MutableLiveData<Resource<List<Country>>>()

    fun execute(): List<Country> {
        val countries = Locale.getISOCountries()
            .map { iso -> Country(name = Locale("", iso).displayCountry, flagResId = 0, iso = iso) }
            .sortedBy { it.name }
        // On the main thread the value is set at once; from another thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            countriesMutableLiveData.value = Resource.success(countries)
        } else {
            countriesMutableLiveData.postValue(Resource.success(countries))
        }
        return countries
    }
}
