package app.results.viewmodel

/**
 * Outcome of a finished manual review, as the waiting screen reads it.
 */
data class IdentificationResults(
    val isApproved: Boolean
)
