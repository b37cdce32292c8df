package com.gallaza.idenfysdk.core.common.presentation.uiviewmodels

import androidx.annotation.StringRes
import com.gallaza.idenfysdk.core.common.presentation.models.InstructionEnum

/**
 * What the camera, results and upload screens show for the current step.
 * [overlayTitle] is a title resource plus a readable fallback for unknown steps;
 * [previewMessageParts] holds up to three message resources, 0 meaning "no part".
 */
class CurrentStepUIViewModel(
    val overlayTitle: Pair<Int, String?>,
    val previewMessageParts: IntArray,
    @StringRes val resultsInformationTitle: Int,
    val aspectRatio: Float,
    val instruction: InstructionEnum,
    val step: String,
    val stepText: IdentificationStepTextViewModel,
    val resultsStepText: IdentificationStepTextViewModel,
    val uploadSessionTitleV2: IdentificationStepUploadTextViewModel,
    val photoResultDetailsCardTitles: PhotoResultDetailsCardTitlesViewModel,
    val canUpload: Boolean
)
