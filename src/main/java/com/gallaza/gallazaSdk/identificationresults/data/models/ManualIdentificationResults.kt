package com.gallaza.gallazaSdk.identificationresults.data.models

/**
 * Manual review state read from the result: whether it was reviewed, and whether approved.
 */
data class ManualIdentificationResults(val reviewed: Boolean, val approved: Boolean) {
    /** The review outcome shown on the results screen: the approval. */
    val identificationResults: Boolean
        get() = approved
}
