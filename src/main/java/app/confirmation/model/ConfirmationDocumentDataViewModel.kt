/*
 * Immutable holder for a document's combined steps, its type, and the zoom and selfie-liveness
 * flags.
 */
package app.confirmation.model

import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum

data class ConfirmationDocumentDataViewModel(
    val documentSteps: List<CombinedStep>,
    val currentDocument: DocumentTypeEnum,
    val hasPartnerEnabledZoom: Boolean,
    val isSkipSelfieWithLivenessEnabled: Boolean,
)
