package app.sdk.internal.verification.results.ui.identification

/**
 * Marks the activity that hosts the identification results screen.
 */
interface IdentificationResultsHost
