package app.authentication.results.ui

/**
 * Posted once the uploads finish; runs [RefreshRunnable] for the fragment.
 */
internal class RefreshTask(val fragment: AuthenticationResultsFragment) : Runnable {
    override fun run() {
        RefreshRunnable(this).run()
    }
}

/**
 * Asks the main view model to refresh the results.
 */
internal class RefreshRunnable(private val task: RefreshTask) : Runnable {
    override fun run() {
        // mainViewModel is read when the delayed task runs, not when it is posted.
        task.fragment.mainViewModel.refreshResults()
    }
}
