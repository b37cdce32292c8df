package com.gallaza.idenfysdk.core.models.documentTypeData

/**
 * A document type with the steps still to take ([combinedStepList]) and the steps as first
 * given ([originalStepList]). [currentStepPosition] indexes [combinedStepList]; it starts at 0 and
 * moves on with [increaseCurrentStep].
 */
class DocumentTypeClass(
    val documentTypeEnum: DocumentTypeEnum,
    var combinedStepList: MutableList<CombinedStep>,
    var originalStepList: MutableList<CombinedStep>,
    var currentStepPosition: Int = 0
) {
    /** The step at [currentStepPosition], or null when the position is outside the list. */
    val currentCombinedStep: CombinedStep?
        get() = combinedStepList.getOrNull(currentStepPosition)

    /** The name of the current step, or null when there is none. */
    val currentStep: String?
        get() = currentCombinedStep?.name

    /** True when the current step is the last one of [combinedStepList] (or past it). */
    val isThisStepIsLast: Boolean
        get() = currentStepPosition >= combinedStepList.size - 1

    fun increaseCurrentStep() {
        currentStepPosition++
    }

    /** True when the current step is the face step. */
    fun shouldNavigateToFaceView(): Boolean = currentStep == Step.FACE.name

    /** True when the current step is a document photo step, i.e. neither face nor liveness. */
    fun shouldNavigateToDocumentsView(): Boolean {
        val step = currentStep ?: return false
        return step != Step.FACE.name && step != Step.LIVENESS.name
    }
}
