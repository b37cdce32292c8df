package com.gallaza.idenfysdk.core.common.presentation.uiviewmodels

import androidx.annotation.StringRes

/** The title and description of a step: from resources, or from the step's own texts. */
sealed class IdentificationStepTextViewModel

/** A known step: its [title] and description placeholder are string resources. */
class IdentificationStepTextViewModelStepIsDefined(
    @StringRes val title: Int,
    @StringRes val descriptionPlaceholder: Int
) : IdentificationStepTextViewModel()

/** An unknown step: its readable name and a generic description placeholder. */
class IdentificationStepTextViewModelStepIsNotDefined(
    val formattedStepName: String,
    @StringRes val placeholder: Int
) : IdentificationStepTextViewModel()

/** An additional step with its own localized [name] and [description]. */
class IdentificationAdditionalStepTextViewModelStepIsDefined(
    val name: String,
    val description: String
) : IdentificationStepTextViewModel()
