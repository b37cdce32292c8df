package app.document.selection.initial

import app.error.parse.ErrorResponseParser
import app.network.api.ApiService
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import com.gallaza.idenfysdk.core.networking.models.requestBodies.CountrySetRequest
import io.reactivex.disposables.CompositeDisposable

/**
 * Sends the chosen issuing country to the server (identification/set/country). The server then
 * offers the document types of that country, so callers move on only once it has answered.
 */
class IssuingCountryUploader(
    private val apiService: ApiService,
    private val rxJavaUtils: RxJavaUtils
) {
    /**
     * The caller's compositeDisposable owns the request, so disposing it drops a pending answer.
     * A rejected country is not retried: [onError] gets the error identifier and the user may
     * choose again.
     */
    fun uploadCountry(
        country: Country,
        compositeDisposable: CompositeDisposable,
        onCountrySet: () -> Unit,
        onError: (String) -> Unit
    ) {
        compositeDisposable.add(
            apiService.setCountry(CountrySetRequest(country.iso))
                .subscribeOn(rxJavaUtils.getSchedulersIO())
                .observeOn(rxJavaUtils.getSchedulersMainThread())
                .subscribe({ onCountrySet() }, { onError(ErrorResponseParser().parseError(it)) })
        )
    }
}
