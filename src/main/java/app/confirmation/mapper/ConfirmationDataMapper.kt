/*
 * Builds the confirmation screen's UI model from a document type and partner settings. The model
 * holds a document icon, a title string resource and an ordered list of step titles.
 * createViewModel first stores its inputs in the lateinit data field, and only then calls the
 * private helpers that read it. Calling a helper before data is set throws
 * UninitializedPropertyAccessException. Each call overwrites data, so the instance keeps only the
 * most recent call's inputs.
 */
package app.confirmation.mapper

import app.confirmation.model.ConfirmationDocumentDataViewModel
import app.confirmation.model.ConfirmationDocumentDataUIViewModel
import app.confirmation.model.StepTitle
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeClass
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfo
import com.gallazaSdk.R
import java.util.Locale

class ConfirmationDataMapper {

    /**
     * Assigned only in createViewModel, and read by every private helper.
     */
    lateinit var data: ConfirmationDocumentDataViewModel

    private fun getDocumentIconRes(): Int {
        // The when is used as an expression with no else branch, so it must cover every
        // DocumentTypeEnum constant. A new constant will not compile until it gets a branch here
        // and in getDocumentTitleRes.
        return when (data.currentDocument) {
            DocumentTypeEnum.PASSPORT ->
                R.drawable.gallaza_ic_documents_type_selection_passport_v2

            DocumentTypeEnum.DRIVER_LICENSE ->
                R.drawable.gallaza_ic_documents_type_selection_driver_license_v2

            DocumentTypeEnum.ID_CARD ->
                R.drawable.gallaza_ic_documents_type_selection_id_card_v2

            DocumentTypeEnum.RESIDENCE_PERMIT ->
                R.drawable.gallaza_ic_documents_type_selection_residence_permit_v2

            DocumentTypeEnum.OTHER ->
                R.drawable.gallaza_ic_documents_type_selection_other_v2
        }
    }

    private fun getDocumentTitleRes(): Int {
        return when (data.currentDocument) {
            DocumentTypeEnum.PASSPORT ->
                R.string.gallaza_confirmation_view_information_document_type_passport_description_part_2_v2

            DocumentTypeEnum.DRIVER_LICENSE ->
                R.string.gallaza_confirmation_view_information_document_type_driver_licence_description_part_2_v2

            DocumentTypeEnum.ID_CARD ->
                R.string.gallaza_confirmation_view_information_document_type_id_card_description_part_2_v2

            DocumentTypeEnum.RESIDENCE_PERMIT ->
                R.string.gallaza_confirmation_view_information_document_type_residence_permit_description_part_2_v2

            DocumentTypeEnum.OTHER ->
                R.string.gallaza_confirmation_view_information_document_type_other_description_part_2_v2
        }
    }

    /**
     * Titles follow the order of documentSteps. Steps that match no branch add nothing, so
     * the list can be shorter or longer than the step list.
     */
    private fun buildStepList(locale: Locale): List<StepTitle> {
        // Titles are appended in step order, and the adapter numbers them by their index in this
        // list.
        val titlesList = mutableListOf<StepTitle>()

        data.documentSteps.forEach { step ->
            when (step) {
                is CombinedStep.Basic -> {
                    // Basic steps are matched by comparing their name string with Step constants.
                    // A name that matches none of them adds no title.
                    when (val stepName = step.name) {
                        Step.FRONT.name ->
                            titlesList.add(
                                StepTitle.titleIntProvided(
                                    R.string.gallaza_confirmation_view_document_steps_step_front_title_v2
                                )
                            )

                        Step.BACK.name ->
                            titlesList.add(
                                StepTitle.titleIntProvided(
                                    R.string.gallaza_confirmation_view_document_steps_step_back_title_v2
                                )
                            )

                        // FACE can add zero, one or two titles. With skip off and zoom on it adds
                        // the face title and then the liveliness title. With skip on and zoom off
                        // it adds nothing.
                        Step.FACE.name -> {
                            if (!data.isSkipSelfieWithLivenessEnabled) {
                                titlesList.add(
                                    StepTitle.titleIntProvided(
                                        R.string.gallaza_confirmation_view_document_steps_step_face_title_v2
                                    )
                                )
                            }
                            if (data.hasPartnerEnabledZoom) {
                                titlesList.add(
                                    StepTitle.titleIntProvided(
                                        R.string.gallaza_confirmation_view_document_steps_step_liveliness_title_v2
                                    )
                                )
                            }
                        }

                        Step.PASSPORT_COVER.name ->
                            titlesList.add(
                                StepTitle.titleIntProvided(
                                    R.string.gallaza_confirmation_view_document_steps_step_passport_cover_title_v2
                                )
                            )

                        Step.UTILITY_BILL.name ->
                            titlesList.add(
                                StepTitle.titleIntProvided(
                                    R.string.gallaza_confirmation_view_document_steps_step_proof_of_address_title_v2
                                )
                            )

                        // This branch alone compares against jsonName instead of the constant's
                        // name.
                        Step.SECOND_UTILITY_BILL.jsonName ->
                            titlesList.add(
                                StepTitle.titleIntProvided(
                                    R.string.gallaza_confirmation_view_document_steps_step_second_proof_of_address_title_v2
                                )
                            )
                    }
                }

                is CombinedStep.Additional -> {
                    // Texts are keyed by language code only: for Locale "en_US" the key is "en". A
                    // missing language or a missing "name" entry adds no title, and no other
                    // language is tried.
                    val textMap = step.texts[locale.language]
                    val title = textMap?.get("name")
                    if (title != null) {
                        titlesList.add(StepTitle.titleStringProvided(title))
                    }
                }

                else -> {
                }
            }
        }

        // The mutable list is returned typed as a read-only List.
        return titlesList
    }

    fun createViewModel(
        documentTypeClass: DocumentTypeClass,
        partnerInfo: PartnerInfo,
        locale: Locale
    ): ConfirmationDocumentDataUIViewModel {
        // data must be set here, before the constructor call below evaluates the helpers that read
        // it.
        data = ConfirmationDocumentDataViewModel(
            documentSteps = documentTypeClass.originalStepList,
            currentDocument = documentTypeClass.documentTypeEnum,
            hasPartnerEnabledZoom = partnerInfo.zoomLiveliness,
            isSkipSelfieWithLivenessEnabled = partnerInfo.skipSelfieWithLiveness,
        )

        return ConfirmationDocumentDataUIViewModel(
            documentImageRes = getDocumentIconRes(),
            stepTitleRes = getDocumentTitleRes(),
            stepListRes = buildStepList(locale),
        )
    }
}
