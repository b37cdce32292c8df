/*
 * A step title given either as a string resource id or as literal text.
 */
package app.confirmation.model

sealed class StepTitle {
    data class titleIntProvided(val title: Int) : StepTitle()
    data class titleStringProvided(val title: String) : StepTitle()
}
