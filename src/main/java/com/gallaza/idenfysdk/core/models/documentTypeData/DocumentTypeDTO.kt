package com.gallaza.idenfysdk.core.models.documentTypeData

/** A document type the partner accepts, as the server sends it (Gson). */
class DocumentTypeDTO(
    val type: String?,
    val steps: List<String>?,
    val additionalSteps: Map<String, AdditionalStepDTO>?
)

/** A partner-defined step: texts per language and the step's settings. */
class AdditionalStepDTO(
    val texts: Map<String, Map<String, String>>?,
    val settings: Map<String, Any?>?
)
