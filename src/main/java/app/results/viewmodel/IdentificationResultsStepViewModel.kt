/*
 * Holds what one results-list row shows: the step, its image and divider values, its title and its
 * step state.
 */
package app.results.viewmodel

import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsStepStateEnum
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep

/**
 * The var fields take part in equals and hashCode, so changing one while the object is a hash key
 * breaks lookup.
 */
data class IdentificationResultsStepViewModel(
    val step: CombinedStep,
    var stepImageRes: Int,
    var stepDividerRes: Int,
    val resultsTitleViewModel: ResultsTitle,
    var stepState: IdentificationResultsStepStateEnum
) {
    override fun toString(): String {
        return "IdentificationResultsStepUIViewModel(" +
            "step=$step, " +
            "stepImageRes=$stepImageRes, " +
            "stepDividerRes=$stepDividerRes, " +
            "resultsTitleViewModel=$resultsTitleViewModel, " +
            "stepState=$stepState" +
            ")"
    }
}
