package com.gallaza.idenfysdk.core.models.documentTypeData

/**
 * A document type the partner accepts: its basic steps by name ([stepEnums]) and its
 * additional steps by name, in the server's order.
 */
data class DocumentType(
    val type: DocumentTypeEnum,
    val stepEnums: List<String>,
    val additionalSteps: Map<String, AdditionalStep>
)

/** A partner-defined step: [texts] per language code and its [settings]. */
data class AdditionalStep(
    val texts: Map<String, Map<String, String>>,
    val settings: Map<String, Any?>
)
