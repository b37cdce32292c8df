package identification.manual.results

/**
 * Receives the manual-review countdown: the remaining "mm:ss" each second, then the end.
 */
internal interface ManualResultsListener {
    fun onTick(timeRemaining: String)

    fun onFinish()
}
