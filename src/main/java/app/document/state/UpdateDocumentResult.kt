/*
 * Result of updating a document: idle, loading or failed with no data, or a success that carries
 * the updated DocumentTypeClass.
 */
package app.document.state

import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass

sealed class UpdateDocumentResult {
    object Idle : UpdateDocumentResult()
    object Loading : UpdateDocumentResult()
    data class Success(val updatedDocument: DocumentTypeClass) : UpdateDocumentResult()
    object Failure : UpdateDocumentResult()
}
