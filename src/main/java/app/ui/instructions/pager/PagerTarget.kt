/*
 * Wraps either a ViewPager2 or a legacy ViewPager so callers can handle both pager kinds.
 */
package app.ui.instructions.pager

import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

sealed class PagerTarget {
    class ViewPager2Target(val viewPager2: ViewPager2) : PagerTarget()
    class LegacyViewPagerTarget(val viewPager: ViewPager) : PagerTarget()
}
