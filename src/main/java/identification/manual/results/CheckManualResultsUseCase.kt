package identification.manual.results

import app.identification.model.IdentificationUserDetails
import com.gallaza.gallazaSdk.identificationresults.domain.models.ManualIdentificationResult
import io.reactivex.subjects.BehaviorSubject

/**
 * Polls the manual-review result while a countdown runs.
 */
internal interface CheckManualResultsUseCase {
    fun start()

    fun setUserDetailsService(identificationUserDetailsService: IdentificationUserDetails)

    fun observeResults(): BehaviorSubject<ManualIdentificationResult>

    fun resume()

    fun stop()

    /**
     * Drops the last published result, so a new observer sees only what comes next.
     */
    fun clear()
}
