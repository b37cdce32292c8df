// Stand-in for the Fotoapparat camera library (io.fotoapparat.result.PhotoResult / PendingResult): a taken
// photo. No camera device stands behind it: the picture is a plain grey bitmap of the selected size.
package io.fotoapparat.result

import android.graphics.Bitmap
import android.graphics.Color
import io.fotoapparat.parameter.Resolution

class PhotoResult internal constructor(private val size: Resolution) {

    /** The photo as a bitmap, rotated by 0 degrees. */
    fun toBitmap(): PendingResult<BitmapPhoto> {
        val bitmap = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.GRAY)
        return PendingResult(BitmapPhoto(bitmap, 0))
    }
}

/** A result that is already there: [whenAvailable] hands it over at once, on the calling thread. */
class PendingResult<T> internal constructor(private val value: T?) {

    fun whenAvailable(callback: (T?) -> Unit) {
        callback(value)
    }
}
