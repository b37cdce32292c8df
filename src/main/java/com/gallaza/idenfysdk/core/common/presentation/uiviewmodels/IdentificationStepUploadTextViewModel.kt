package com.gallaza.idenfysdk.core.common.presentation.uiviewmodels

import androidx.annotation.StringRes

/** The title of the upload screen for a step. */
sealed class IdentificationStepUploadTextViewModel

/** A known step: the title is a string resource. */
class IdentificationStepUploadTextViewModelStepIsDefined(@StringRes private val resTitle: Int) :
    IdentificationStepUploadTextViewModel() {
    @StringRes
    fun getResTitle(): Int = resTitle
}

/** An unknown step: the title is the step's readable name. */
class IdentificationStepUploadTextViewModelStepIsNotDefined(private val title: String) :
    IdentificationStepUploadTextViewModel() {
    fun getCustomFormattedUnknownStepTitle(): String = title
}
