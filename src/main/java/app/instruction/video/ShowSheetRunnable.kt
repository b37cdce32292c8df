package app.instruction.video

import com.gallaza.gallazaSdk.instructions.ui.utils.TopSheetBehavior

/**
 * Posted with a 500 ms delay by populateInstructions; it expands the sheet.
 */
internal class ShowSheetRunnable(
    private val controller: InstructionsController
) : Runnable {

    override fun run() {
        controller.topSheetBehavior?.setState(TopSheetBehavior.STATE_EXPANDED)
    }
}
