/*
 * Sizes the instruction screen from the display's pixel size. Displays at most 1080 pixels tall
 * get smaller text and a smaller proportion. Whichever pager the target wraps is then made a
 * square whose side is that proportion of the screen width, and the title and body text are capped
 * at the same width.
 */
package com.gallaza.gallazaSdk.instructions.ui.utils

import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.instructions.pager.PagerTarget
import java.util.Objects
import kotlin.math.roundToInt

/**
 * Class for adjusting text views according to the requirements.
 */
internal class InstructionsTextSizer {
    @Suppress("MagicNumber")
    fun applyInstructionLayout(
        context: Context,
        instructionText: TextView,
        instructionTitle: TextView,
        instructionsViewPagerType: PagerTarget
    ) {
        // Metrics come from the context cast to Activity, so a null context throws from
        // requireNonNull and a non-Activity context throws a ClassCastException.
        val displayMetrics = DisplayMetrics()
        (Objects.requireNonNull(context) as Activity).windowManager
            .defaultDisplay
            .getMetrics(displayMetrics)

        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels.toDouble()

        var pager2LayoutProportion = 0.8

        // Only the pixel height picks the compact layout; above 1080 the text sizes are left as
        // they were and the proportion stays 0.8.
        if (height <= 1080) {
            instructionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            instructionTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            pager2LayoutProportion = 0.75
        }

        when (instructionsViewPagerType) {
            is PagerTarget.ViewPager2Target -> {
                (instructionsViewPagerType.viewPager2.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        // Both sides come from the width, so the pager is square: a
                        // 1080-pixel-wide screen gives 864 pixels at 0.8, or 810 at 0.75.
                        this.height = (width * pager2LayoutProportion).roundToInt()
                        this.width = (width * pager2LayoutProportion).roundToInt()
                    }.also {
                        instructionsViewPagerType.viewPager2.layoutParams = it
                    }

            }
            is PagerTarget.LegacyViewPagerTarget -> {
                (instructionsViewPagerType.viewPager.layoutParams as ConstraintLayout.LayoutParams)
                    .apply {
                        this.height = (width * pager2LayoutProportion).roundToInt()
                        this.width = (width * pager2LayoutProportion).roundToInt()
                    }.also {
                        instructionsViewPagerType.viewPager.layoutParams = it
                    }
            }
        }

        instructionTitle.maxWidth = (width * pager2LayoutProportion).roundToInt()
        instructionText.maxWidth = (width * pager2LayoutProportion).roundToInt()
    }
}
