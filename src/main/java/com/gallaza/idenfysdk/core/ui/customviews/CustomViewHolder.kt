package com.gallaza.idenfysdk.core.ui.customviews

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.gallaza.idenfysdk.core.utils.ui.DpToPixelConverter

/**
 * Dims the whole view except a clear rectangle (the detected document), optionally outlined.
 * Callers set the rectangle with [setValuesForRectangle] and then call `invalidate()`.
 */
class CustomViewHolder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val rectangle = Rect()
    private var transparentBackgroundVisible = true
    private var drawBorder = false

    private val backgroundPaint = Paint().apply { color = Color.argb(153, 0, 0, 0) }
    private val clearPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = DpToPixelConverter.dpToPx(2).toFloat()
    }

    /** Shows or hides the dimmed background around the rectangle. */
    fun changeTransparentBackgroundVisibility(visible: Boolean) {
        transparentBackgroundVisible = visible
        invalidate()
    }

    /** Sets the rectangle in this view's pixels; [drawBorder] outlines it. */
    fun setValuesForRectangle(left: Int, top: Int, right: Int, bottom: Int, drawBorder: Boolean) {
        rectangle.set(left, top, right, bottom)
        this.drawBorder = drawBorder
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (transparentBackgroundVisible) {
            val saved = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)
            if (!rectangle.isEmpty) canvas.drawRect(rectangle, clearPaint)
            canvas.restoreToCount(saved)
        }
        if (drawBorder && !rectangle.isEmpty) {
            canvas.drawRect(rectangle, borderPaint)
        }
    }
}
