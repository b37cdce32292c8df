/*
 * Wraps a list of per-step result view models as one results step, and toString prints its own
 * label.
 */
package app.results.steps

import app.results.viewmodel.IdentificationResultsStepViewModel

data class DefaultResultsStep(
    val data: List<IdentificationResultsStepViewModel>
) : IdentificationResultsStepResult() {
    override fun toString(): String {
        return "ResultDefaultIdentificationResultsStep(data=$data)"
    }
}
