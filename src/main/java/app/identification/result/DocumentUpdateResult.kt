/*
 * Polling result: Idle for no change, Success carrying the rebuilt document type.
 */
package app.identification.result

import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass

internal sealed class DocumentUpdateResult {
    object Idle : DocumentUpdateResult()
    data class Success(val updatedDocument: DocumentTypeClass) : DocumentUpdateResult()
}
