package com.gallaza.idenfysdk.core.models.documentTypeData

/** The server's analysis of an uploaded document (Gson); any field may be missing. */
class DocumentDataAfterAnalyzationDTO(
    val documentType: String?,
    val identificationSteps: List<String>?,
    val processingId: String?,
    val frontProcessingId: String?,
    val backProcessingId: String?
)
