package app.instruction.video

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Leaves every tab without text or icon, so the TabLayout shows only plain page indicators.
 */
internal object NoOpTabConfigurator : TabLayoutMediator.TabConfigurationStrategy {

    override fun onConfigureTab(
        tab: TabLayout.Tab,
        position: Int
    ) {
        // Intentionally left empty.
        // Instruction tabs do not require custom configuration.
    }
}
