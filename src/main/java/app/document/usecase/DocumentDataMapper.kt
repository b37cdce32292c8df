/*
 * Converts the analysis DTO to the domain model, turning each null string field into "" and a null
 * step list into an empty list.
 */
package app.document.usecase

import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentDataAfterAnalyzation
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentDataAfterAnalyzationDTO

internal object DocumentDataMapper {
    /**
     * An empty frontProcessingId produced here is what makes DocumentUploadFlow report
     * RetryRequired.
     */
    fun toDomain(documentDataAfterAnalyzationDTO: DocumentDataAfterAnalyzationDTO): DocumentDataAfterAnalyzation {
        return DocumentDataAfterAnalyzation(
            documentDataAfterAnalyzationDTO.documentType ?: "",
            documentDataAfterAnalyzationDTO.identificationSteps ?: emptyList(),
            documentDataAfterAnalyzationDTO.processingId ?: "",
            documentDataAfterAnalyzationDTO.frontProcessingId ?: "",
            documentDataAfterAnalyzationDTO.backProcessingId ?: ""
        )
    }
}
