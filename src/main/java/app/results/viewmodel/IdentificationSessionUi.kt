package app.results.viewmodel

/**
 * The upload-progress model of the results screen, under the name the session view model uses.
 */
typealias IdentificationSessionUi = IdentificationResultsViewModel
