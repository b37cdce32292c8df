/*
 * showView(true) fades the view's alpha to 1 over 700 ms after a 100 ms delay and sets it VISIBLE
 * when the fade starts; showView(false) makes it visible at once, without a fade.
 */
package app.mapping.locale

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

/**
 * Show view using animation or not.
 */
internal fun View.showView(visible: Boolean = true) {
    if (visible) {
        animate().alpha(1f).setDuration(700).setStartDelay(100).setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                visibility = View.VISIBLE
            }
        })
    } else {
        visibility = View.VISIBLE
    }
}
