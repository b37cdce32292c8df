package app.instruction.video

/**
 * Posted with a 500 ms delay by populateInstructions; it opens the sheet to state 3.
 */
internal class ShowSheetRunnable(
    private val controller: InstructionsController
) : Runnable {

    override fun run() {
        controller.topSheetBehavior?.setState(3)
    }
}
