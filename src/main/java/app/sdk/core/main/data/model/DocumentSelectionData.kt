package app.sdk.core.main.data.model

/**
 * The document selection data of a session; the same class as app.documents.model.DocumentSelectionData.
 */
typealias DocumentSelectionData = app.documents.model.DocumentSelectionData
