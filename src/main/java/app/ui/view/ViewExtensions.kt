package app.ui.view

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver

/**
 * Ignores a click that follows the previous one within 200 ms.
 */
@SuppressLint("ClickableViewAccessibility")
fun View.setOnSingleClick(onClick: () -> Unit) {
    var startTime: Long = 0

    // startTime is kept by this listener and shared by every click on the view.
    setOnClickListener {
        if (System.currentTimeMillis() > startTime + 200) {
            onClick()
        }

        // This is updated even for ignored clicks, so steady tapping stays blocked. Clicks at
        // 1000, 1150, 1300 and 1400 ms run only at 1000 and 1400.
        startTime = System.currentTimeMillis()
    }
}

/**
 * This will be called and executed the moment the View elements have been measured and are rendered on the screen.
 *
 * Adds a [ViewTreeObserver.OnGlobalLayoutListener] to the current [View] object.
 *
 * @param function Function that is executed when the [View] is rendered.
 */
inline fun View.addViewObserver(crossinline function: () -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The listener removes itself first, so function runs only once.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
            function.invoke()
        }
    })
}
