/*
 * Finds where an ImageView's drawable is drawn by mapping its bounds through the view's image
 * matrix.
 */
package app.ui.animation

import android.graphics.RectF
import android.widget.ImageView

internal object ImageBoundsHelper {

    fun getImageDisplayRect(imageView: ImageView): RectF {
        val imageRect = RectF()

        imageView.drawable?.let { drawable ->
            imageView.imageMatrix.mapRect(imageRect, RectF(drawable.bounds))
        }

        // Stays empty when the view has no drawable.
        return imageRect
    }
}
