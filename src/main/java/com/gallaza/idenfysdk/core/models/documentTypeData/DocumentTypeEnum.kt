package com.gallaza.idenfysdk.core.models.documentTypeData

/**
 * The document types. `toString()` is the server's document-type string. Exhaustive `when`s
 * list exactly these five constants.
 */
enum class DocumentTypeEnum {
    PASSPORT,
    ID_CARD,
    RESIDENCE_PERMIT,
    DRIVER_LICENSE,
    OTHER
}
