/*
 * Holds the confirmation screen's icon, title resource and ordered step titles.
 */
package app.confirmation.model

data class ConfirmationDocumentDataUIViewModel(
    val documentImageRes: Int,
    val stepTitleRes: Int,
    val stepListRes: List<StepTitle>,
)
