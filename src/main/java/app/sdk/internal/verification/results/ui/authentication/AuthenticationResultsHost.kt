package app.sdk.internal.verification.results.ui.authentication

/**
 * Marks the activity that hosts the authentication results screen.
 */
interface AuthenticationResultsHost
