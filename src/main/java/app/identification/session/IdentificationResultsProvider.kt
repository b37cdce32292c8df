/*
 * Gives access to the authentication-results BehaviorSubject held by
 * CheckIdentificationResultsUseCase. A new subscriber gets the latest result at once. Retake steps
 * are forwarded to the scan view.
 */
package app.identification.session

import app.flow.view.DocumentScanView
import identification.manual.results.CheckIdentificationResultsUseCase
import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.RetakeSteps
import com.gallaza.gallazaSdk.identificationresults.domain.models.AuthenticationResult
import io.reactivex.subjects.BehaviorSubject

class IdentificationResultsProvider(private val checkingIdentificationResultsUseCase: CheckIdentificationResultsUseCase, private val documentScanView: DocumentScanView) {
    val identificationResults: BehaviorSubject<AuthenticationResult>
        get() = checkingIdentificationResultsUseCase.results

    /**
     * Nothing is stored here; the steps go straight to the view.
     */
    fun storeRetakeSteps(retakeSteps: RetakeSteps) {
        documentScanView.showRetakeSteps(retakeSteps)
    }
}
