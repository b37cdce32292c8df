/*
 * Pushes top-sheet geometry into the main view model once the preview is ready. The pager2 layout
 * reports the slide offset, root width and the bottom buttons' top edge, while the legacy layout
 * sets all four values to zero.
 */
package app.instruction.video

internal class SheetMetricsUpdater(
    private val controller: InstructionsController
) : Runnable {

    override fun run() {
        if (controller.viewModel.isPreviewReady()) {

            if (controller.viewModel.isPager2Layout()) {

                controller.viewModel.setPivotX(0f)

                val slideOffset =
                    controller.topSheetBehavior?.getSlideOffset() ?: 0f

                controller.viewModel.setSlideOffset(slideOffset)

                controller.viewModel.setSheetWidth(
                    controller.rootView.measuredWidth.toFloat()
                )

                controller.viewModel.setSheetTop(
                    controller.bottomActionButtons?.top?.toFloat() ?: 0f
                )

            } else {
                controller.viewModel.setPivotX(0f)
                controller.viewModel.setSlideOffset(0f)
                controller.viewModel.setSheetWidth(0f)
                controller.viewModel.setSheetTop(0f)
            }
        }
    }
}
