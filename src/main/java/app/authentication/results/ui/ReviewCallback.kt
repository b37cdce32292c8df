/*
 * Interface that tells its implementer whether cases are reviewed; the flag may be null.
 */
package app.authentication.results.ui

interface ReviewCallback {
    fun onReviewChanged(isCasesReviewed: Boolean?)
}
