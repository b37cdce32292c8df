// Stand-in for the document-scanning module (com.gallaza.docscanning, not in this repository and served by
// no registry reachable here; it scans documents with the camera). Plain stand-in: only the members the SDK uses.
package com.gallaza.docscanning.docScanningRepo

import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import io.reactivex.disposables.CompositeDisposable

/** Document templates per country, which the scanner matches documents against. */
interface IDocScanningRepository {
    /** The country whose templates are downloaded next. */
    fun setCountryOfDocumentDownload(countryIso: String)

    /** Starts loading the templates of [countryIso]; [onLoaded] (optional) runs when they are in. */
    fun getTemplateFromAPI(
        disposable: CompositeDisposable,
        authTokenRequest: AuthTokenRequest,
        countryIso: String,
        onLoaded: (() -> Unit)?
    )

    /** The country found from the user's IP address. */
    fun setSelectedCountryFromIP(countryIso: String)
}
