package app.mapping.locale

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.TextView

/**
 * Animate changing text in a view.
 */
object TextChangeAnimator {
    /**
     * Animates text change.
     *
     * @param view View to animate.
     * @param string String to change.
     */
    fun animateTextChange(view: TextView?, string: String) {
        // A null view is unequal to any string, so the animation is built but startAnimation is
        // skipped.
        if (view?.text != string) {
            // One repeat in REVERSE mode fades out over 250 ms and back in over 250 ms. The text
            // swaps at the repeat, while the view is fully transparent.
            val animOut = AlphaAnimation(1.0f, 0.0f).apply {
                duration = 250
                repeatCount = 1
                repeatMode = Animation.REVERSE
                setAnimationListener(TextChangeAnimationListener(view, string))
            }
            view?.startAnimation(animOut)
        }
    }

    /**
     * Swaps the text while the view is faded out.
     */
    private class TextChangeAnimationListener(
        private val view: TextView?,
        private val string: String,
    ) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {}

        override fun onAnimationEnd(animation: Animation?) {}

        override fun onAnimationRepeat(animation: Animation?) {
            view?.text = string
        }
    }
}
