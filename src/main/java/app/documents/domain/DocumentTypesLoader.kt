/*
 * Fetches document types using the token from the current settings, retries failures through
 * retryWhenError, and maps the DTO list to domain types.
 */
package app.documents.domain

import app.network.api.ApiService
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentType
import io.reactivex.Single

/**
 * Class used for getting document types from server
 */
class DocumentTypesLoader(
    private val apiService: ApiService,
    private var storeUserDetails: SettingsProvider
) {

    /**
     * The token is read when getDocumentTypes is called, not when the Single is subscribed.
     */
    fun getDocumentTypes(): Single<List<DocumentType>> = apiService.getDocumentTypes(storeUserDetails.getGallazaSettings().token)
        .retryWhenError(5, 5L, false)
        .map(DocumentTypeMapFunction)
}
