package com.gallaza.gallazaSdk.uicomponents

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * The SDK's text view; can take a font from the app's assets/fonts folder.
 */
open class GallaZaTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Sets the font fonts/[fontFileName] from the assets; [fallback] (or the current typeface)
     * is kept when the file cannot be loaded.
     */
    fun setCustomFont(context: Context, fontFileName: String, fallback: Typeface?) {
        typeface = try {
            Typeface.createFromAsset(context.assets, "fonts/$fontFileName")
        } catch (e: RuntimeException) {
            fallback ?: typeface
        }
    }
}
