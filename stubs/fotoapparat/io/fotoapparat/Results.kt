// Stand-in for the Fotoapparat camera library: a preview frame and a photo as a bitmap, the camera's
// error, and the preview view. No camera device stands behind them.
package io.fotoapparat.result

import android.graphics.Bitmap

data class BitmapPhoto(@JvmField val bitmap: Bitmap, @JvmField val rotationDegrees: Int)
