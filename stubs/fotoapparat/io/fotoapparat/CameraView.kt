// Stand-in for the Fotoapparat camera library (io.fotoapparat.view.CameraView): the preview's container.
// With no camera device it shows nothing but its background.
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr)
