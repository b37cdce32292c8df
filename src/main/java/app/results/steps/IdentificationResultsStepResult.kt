package app.results.steps

/**
 * Steps of the results screen with their titles; ResultsAvailableStep once the server result is
 * known, DefaultResultsStep otherwise.
 */
sealed class IdentificationResultsStepResult

/**
 * The step list localized for the current locale, under the name the resolvers return it by.
 */
typealias LocalizedDocumentType = IdentificationResultsStepResult
