package app.identification.callbacks

import android.content.Context
import android.content.Intent
import app.results.manual.GallazaResultMapper
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaController
import com.gallaza.gallazaSdk.api.response.GallazaIdentificationResult
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult
import com.gallaza.idenfysdk.core.logging.LoggingHelper

/**
 * Finishes the hosting activity with the mapped result. The context passed in must be an
 * GallazaMainActivity, or the cast throws.
 */
class CallbacksDelivery(
    private val context: Context
) : CallbacksDeliveryUseCase {
    override fun deliverResult(internalGallazaIdentificationResult: InternalIdentificationResult) {
        val identificationResult: GallazaIdentificationResult = GallazaResultMapper
            .toGallazaResult(internalGallazaIdentificationResult)

        LoggingHelper.logInfo(
            "CallbacksDeliveryUseCaseImpl",
            "identificationResult:$identificationResult"
        )

        val resultIntent = Intent()
        // The caller reads the result under this key, so both sides must use the same string.
        resultIntent.putExtra(
            "GALLAZA_IDENTIFICATION_RESULT",
            identificationResult
        )

        // The context is expected to be the hosting SDK activity
        (context as GallazaMainActivity).setResult(
            GallazaController.GALLAZA_IDENTIFICATION_RESULT_CODE,
            resultIntent
        )

        (context as GallazaMainActivity).finish()
    }
}
