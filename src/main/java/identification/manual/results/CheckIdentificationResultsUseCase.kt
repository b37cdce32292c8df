package identification.manual.results

import com.gallaza.gallazaSdk.identificationresults.domain.models.AuthenticationResult
import io.reactivex.subjects.BehaviorSubject

/**
 * Polls the automatic identification result until processing has finished.
 */
interface CheckIdentificationResultsUseCase {
    /**
     * Starts polling.
     */
    fun setReady()

    fun resume()

    /**
     * Pauses polling; resume() continues it.
     */
    fun setStopMode()

    val results: BehaviorSubject<AuthenticationResult>

    fun emitWaiting()
}
