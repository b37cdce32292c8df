package com.gallaza.idenfysdk.core.models.documentTypeData

/** The analysis of an uploaded document, with missing values as empty strings or lists. */
data class DocumentDataAfterAnalyzation(
    val documentType: String,
    val identificationSteps: List<String>,
    val processingId: String,
    val frontProcessingId: String,
    val backProcessingId: String
)
