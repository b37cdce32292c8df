package app.documents.domain

import com.gallaza.idenfysdk.core.mappers.DocumentTypeMapper
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentType
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeDTO
import io.reactivex.functions.Function

/**
 * Function which maps document types in DTO's to domain document types
 */
internal object DocumentTypeMapFunction : Function<List<DocumentTypeDTO>, List<DocumentType>> {

    /**
     * Being a singleton Function lets the Rx map call take it directly; all the conversion work is
     * done by DocumentTypeMapper.
     */
    override fun apply(documentTypeDtos: List<DocumentTypeDTO>): List<DocumentType> {
        return DocumentTypeMapper.map(documentTypeDtos)
    }
}
