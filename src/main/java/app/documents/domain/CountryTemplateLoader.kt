/*
 * Starts the template download for a chosen country through the repository, reusing the disposable
 * and auth token it was built with. Every repository call is skipped while the repository is null.
 */
package app.documents.domain

import com.gallaza.docscanning.docScanningRepo.IDocScanningRepository
import com.gallaza.gallazaSdk.countriesselection.ui.model.Country
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import io.reactivex.disposables.CompositeDisposable

/**
 * Class used for getting template for selected country.
 */
class CountryTemplateLoader(
    private val docScanningRepo: IDocScanningRepository?,
    private val libraryLifecycleDisposable: CompositeDisposable,
    private val authTokenRequest: AuthTokenRequest
) {

    /**
     * A null country does nothing. Otherwise the country is also stored as the IP-selected
     * country, which loadTemplate does not do.
     */
    fun setSelectedCountry(country: Country?) {
        country?.let {
            // Load the document template for this country
            docScanningRepo?.setCountryOfDocumentDownload(it.iso)
            docScanningRepo?.getTemplateFromAPI(libraryLifecycleDisposable, authTokenRequest, it.iso, null)

            docScanningRepo?.setSelectedCountryFromIP(it.iso)
        }
    }

    /**
     * Starts the same download as setSelectedCountry from a raw ISO code, but leaves the
     * IP-selected country unchanged.
     */
    fun loadTemplate(countryISO: String) {
        docScanningRepo?.setCountryOfDocumentDownload(countryISO)
        docScanningRepo?.getTemplateFromAPI(
            libraryLifecycleDisposable,
            authTokenRequest,
            countryISO,
            null
        )
    }
}
