/*
 * Fetches the analysed document data from the API service as a single result. The session token is
 * read from the user details' settings each time fetchDocumentData is called.
 */
package app.document.usecase

import app.identification.model.IdentificationUserDetails
import app.network.api.ApiService
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentDataAfterAnalyzationDTO
import io.reactivex.Single

class DocumentDataUseCase(
    private val apiService: ApiService,
    private val userDetailsService: IdentificationUserDetails,
) {
    fun fetchDocumentData(): Single<DocumentDataAfterAnalyzationDTO> =
        apiService.getDocumentData(userDetailsService.gallazaSettings.token)
}
