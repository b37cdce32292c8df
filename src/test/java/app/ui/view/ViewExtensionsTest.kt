/*
 * Checks setOnSingleClick's guard on a bare Button: two immediate clicks count once, and a click
 * after 250 ms counts again.
 */
package app.ui.view

import android.widget.Button
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ViewExtensionsTest {
    @Test
    fun singleClickIgnoresASecondTapWithin200ms() {
        val button = Button(RuntimeEnvironment.getApplication())
        var clicks = 0
        button.setOnSingleClick { clicks++ }
        button.performClick()
        button.performClick()
        assertEquals(1, clicks)
        // Real sleep, because the guard reads the wall clock, which Robolectric's looper clock
        // does not move.
        Thread.sleep(250)
        button.performClick()
        assertEquals(2, clicks)
    }
}
