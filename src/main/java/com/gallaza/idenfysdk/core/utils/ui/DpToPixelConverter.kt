package com.gallaza.idenfysdk.core.utils.ui

import android.content.res.Resources

/** Converts density-independent pixels to pixels with the screen's density. */
object DpToPixelConverter {
    @JvmStatic
    fun dpToPx(dp: Int): Int = Math.round(dp * Resources.getSystem().displayMetrics.density)
}
