package app.documents.domain

import android.graphics.Bitmap
import java.io.File

/**
 * Bitmap operations: Base64 encoding, saving to file and resizing.
 */
interface BitmapProcessor {
    suspend fun toBase64(bitmap: Bitmap): String

    /** Returns null when the file cannot be written. */
    fun saveToFile(bitmap: Bitmap): File?

    /** Scales down so that the longer side is at most maxSize. */
    suspend fun resize(bitmap: Bitmap, maxSize: Int): Bitmap
}
