package com.gallaza.gallazaSdk.uicomponents.uploadviewcropping

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * Shows a photo chosen from the gallery and crops it: [crop] hands the shown image back scaled
 * to fit the given measure specs, keeping its aspect ratio.
 */
class InstaCropperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    AppCompatImageView(context, attrs, defStyleAttr) {

    /** Receives the cropped bitmap, or null when no image is shown or it could not be read. */
    fun interface BitmapCallback {
        fun onBitmapReady(bitmap: Bitmap?)
    }

    private var image: Bitmap? = null

    init {
        scaleType = ScaleType.CENTER_CROP
    }

    fun setImageUri(uri: Uri) {
        image = runCatching { context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) } }.getOrNull()
        setImageBitmap(image)
    }

    /**
     * Crops the part of the image the view shows (centre crop) and scales it to the specs:
     * AT_MOST/EXACTLY bound a side, UNSPECIFIED leaves it to the aspect ratio.
     */
    fun crop(widthSpec: Int, heightSpec: Int, callback: BitmapCallback) {
        val source = image ?: return callback.onBitmapReady(null)
        val viewRatio = if (width > 0 && height > 0) width.toFloat() / height else source.width.toFloat() / source.height
        var cropWidth = source.width
        var cropHeight = (cropWidth / viewRatio).toInt()
        if (cropHeight > source.height) {
            cropHeight = source.height
            cropWidth = (cropHeight * viewRatio).toInt()
        }
        val visible = Bitmap.createBitmap(source, (source.width - cropWidth) / 2, (source.height - cropHeight) / 2, cropWidth, cropHeight)
        var scale = 1f
        if (View.MeasureSpec.getMode(widthSpec) != View.MeasureSpec.UNSPECIFIED) {
            scale = minOf(scale, View.MeasureSpec.getSize(widthSpec).toFloat() / cropWidth)
        }
        if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
            scale = minOf(scale, View.MeasureSpec.getSize(heightSpec).toFloat() / cropHeight)
        }
        val out = if (scale < 1f) {
            Bitmap.createScaledBitmap(visible, (cropWidth * scale).toInt().coerceAtLeast(1), (cropHeight * scale).toInt().coerceAtLeast(1), true)
        } else {
            visible
        }
        callback.onBitmapReady(out)
    }
}
