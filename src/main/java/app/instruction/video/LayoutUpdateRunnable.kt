/*
 * Binds instruction text sizing, then queues SheetMetricsUpdater on the bottom action buttons.
 */
package app.instruction.video

internal class LayoutUpdateRunnable(
    private val controller: InstructionsController
) : Runnable {

    override fun run() {
        controller.bindInstructionCallbacks()

        val buttons = controller.bottomActionButtons
        buttons?.post(SheetMetricsUpdater(controller))
    }
}
