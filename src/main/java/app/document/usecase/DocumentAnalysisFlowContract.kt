package app.document.usecase

import android.graphics.Bitmap
import app.identification.result.DocumentUpdateResult
import io.reactivex.subjects.PublishSubject

/**
 * Polls the server's document analysis and publishes each outcome on resultStream.
 */
internal interface DocumentAnalysisFlowContract {
    val resultStream: PublishSubject<DocumentUpdateResult>

    fun uploadBitmap(bitmap: Bitmap)
}
