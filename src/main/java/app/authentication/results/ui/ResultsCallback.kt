/*
 * Interface that hands its implementer the retry state, which may be null.
 */
package app.authentication.results.ui

interface ResultsCallback {
    fun onRetryStateChanged(isRetrying: Boolean?)
}
