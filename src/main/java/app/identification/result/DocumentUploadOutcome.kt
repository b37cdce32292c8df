/*
 * RetryRequired when no front processing id came back, else Completed.
 */
package app.identification.result

internal sealed class DocumentUploadOutcome {
    object RetryRequired : DocumentUploadOutcome()
    object Completed : DocumentUploadOutcome()
}
