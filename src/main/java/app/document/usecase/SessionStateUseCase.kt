/*
 * Exposes the document scan view's session-started subject as a stream of Boolean values.
 */
package app.document.usecase

import app.flow.view.DocumentScanView
import io.reactivex.Observable

class SessionStateUseCase(private val documentScanView: DocumentScanView) {
    fun observeSessionStored(): Observable<Boolean> =
        documentScanView.sessionStartedSubject
}
