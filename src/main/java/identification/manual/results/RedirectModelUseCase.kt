package identification.manual.results

import com.gallaza.idenfysdk.core.networking.models.responseBodies.URLResponse
import io.reactivex.Single

/**
 * Fetches the redirect URL (and the automatic outcome) of the finished identification.
 */
interface RedirectModelUseCase {
    fun execute(): Single<URLResponse>

    /**
     * The same request as execute(), in the property form some callers use.
     */
    val redirectModel: Single<URLResponse>
        get() = execute()
}
