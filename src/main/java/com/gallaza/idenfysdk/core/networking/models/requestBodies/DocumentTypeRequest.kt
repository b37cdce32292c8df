package com.gallaza.idenfysdk.core.networking.models.requestBodies

/** The document type the user selected (the server's document-type string). */
data class DocumentTypeRequest(val documentType: String?)
