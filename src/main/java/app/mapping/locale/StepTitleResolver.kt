/*
 * Builds the list of result steps for a document type, each starting in the loading state with a
 * localized title. resolveSteps uses the given DocumentTypeClass, or, when it is null, a passport
 * with a front and a face step. It wraps the fallback as DefaultResultsStep and a real list as
 * ResultsAvailableStep. buildStepList keeps the order of originalStepList, and getStringFromInt
 * picks each title: an additional step's own name for the locale's language when present,
 * otherwise a string resource chosen by step name and document type.
 */
package app.mapping.locale

import app.results.steps.DefaultResultsStep
import app.results.steps.LocalizedDocumentType
import app.results.steps.ResultsAvailableStep
import app.results.viewmodel.IdentificationResultsStepViewModel
import app.results.viewmodel.ResultsTitle
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsStepStateEnum
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallazaSdk.R

import java.util.Locale

/**
 * Resolves document type and lang based steps.
 */
internal class StepTitleResolver {
    private fun CombinedStep.getStringFromInt(documentTypeEnum: DocumentTypeEnum, locale: Locale): ResultsTitle {
        // Additional steps may carry their own localized name
        if (this is CombinedStep.Additional) {
            // The texts map is keyed by the bare language code, so Locale("de", "AT") and
            // Locale("de", "DE") both look up "de"; a missing language gives null and falls
            // through to the resource table.
            val text = texts[locale.language] as Map<*, *>?
            val stepTitle = text?.get("name") as String?
            if (stepTitle != null) {
                // A name found here is shown as-is and skips the resource lookup below.
                return ResultsTitle.ResultsTitleString(stepTitle)
            }
        }
        // Matches on the step's name string. An additional step without a name for the language
        // also ends up here, and any name not listed gets the generic "other document" front
        // title.
        val stringCode = when (this.name) {
            Step.PASSPORT_COVER.name -> R.string.gallaza_identification_results_step_passport_cover_title_v2

            // Front titles depend on the document type; the when covers every DocumentTypeEnum
            // value, so no fallback branch is needed.
            Step.FRONT.name -> when (documentTypeEnum) {
                DocumentTypeEnum.PASSPORT -> R.string.gallaza_identification_results_step_front_document_type_passport_title_v2
                DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_identification_results_step_front_document_type_driver_license_title_v2
                DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_identification_results_step_front_document_type_residence_permit_title_v2
                DocumentTypeEnum.ID_CARD -> R.string.gallaza_identification_results_step_front_document_type_id_card_title_v2
                DocumentTypeEnum.OTHER -> R.string.gallaza_identification_results_step_front_document_type_other_title_v2
            }

            Step.BACK.name -> when (documentTypeEnum) {
                DocumentTypeEnum.PASSPORT -> R.string.gallaza_identification_results_step_front_document_type_passport_title_v2
                DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_identification_results_step_back_document_type_driver_license_title_v2
                DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_identification_results_step_back_document_type_residence_permit_title_v2
                DocumentTypeEnum.ID_CARD -> R.string.gallaza_identification_results_step_back_document_type_id_card_title_v2
                DocumentTypeEnum.OTHER -> R.string.gallaza_identification_results_step_back_document_type_other_title_v2
            }

            Step.FACE.name -> R.string.gallaza_identification_results_step_face
            Step.UTILITY_BILL.name -> R.string.gallaza_identification_results_step_proof_of_address_title_v2
            Step.SECOND_UTILITY_BILL.jsonName -> R.string.gallaza_identification_results_step_second_proof_of_address_title_v2
            else -> R.string.gallaza_identification_results_step_front_document_type_other_title_v2
        }
        // The end part is null, so the adapter shows only the start string for these titles.
        return ResultsTitle.ResultsTitleInt(stringCode, null)
    }

    /**
     * Every step gets the loading spinner, the loading divider and the LOADING state, so the
     * results screen first shows all steps as pending.
     */
    private fun buildStepList(dtc: DocumentTypeClass, locale: Locale): ResultsAvailableStep {
        val loadingStepList = mutableListOf<IdentificationResultsStepViewModel>()

        dtc.originalStepList.forEach {
            loadingStepList.add(
                IdentificationResultsStepViewModel(
                    it,
                    R.drawable.gallaza_ic_results_view_step_spinner_status_loading_v2,
                    R.drawable.gallaza_ic_results_view_step_divider_status_loading_v2,
                    it.getStringFromInt(dtc.documentTypeEnum, locale),
                    IdentificationResultsStepStateEnum.LOADING
                )
            )
        }
        return ResultsAvailableStep(loadingStepList)
    }

    /**
     * Returns the default passport list when dtc is null, and the steps of dtc otherwise; locale
     * only affects additional-step names.
     */
    fun resolveSteps(dtc: DocumentTypeClass?, locale: Locale): LocalizedDocumentType {
        dtc ?: run {
            val passportStepList = buildStepList(
                DocumentTypeClass(
                    DocumentTypeEnum.PASSPORT,
                    mutableListOf(CombinedStep.Basic(Step.FRONT.toString()), CombinedStep.Basic(Step.FACE.toString())),
                    mutableListOf(CombinedStep.Basic(Step.FRONT.toString()), CombinedStep.Basic(Step.FACE.toString()))
                ),
                locale
            )

            // Only the data list is carried over, so callers can tell the fallback apart from a
            // real document list by its type.
            return DefaultResultsStep(passportStepList.data)
        }
        return buildStepList(dtc, locale)
    }
}
