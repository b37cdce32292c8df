package app.document.usecase

import app.identification.result.DocumentUploadOutcome
import io.reactivex.subjects.PublishSubject

/**
 * Fetches the analysis after each stored session and publishes the upload outcome on resultStream.
 */
internal interface DocumentUploadFlowContract {
    val resultStream: PublishSubject<DocumentUploadOutcome>

    fun start()
}
