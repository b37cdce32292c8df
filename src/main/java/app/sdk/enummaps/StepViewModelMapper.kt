/*
 * Turns the current identification step and document type into a CurrentStepUIViewModel that a
 * capture screen can render. The view model holds string resource ids for overlay titles, preview
 * and result messages, and step titles and descriptions, plus an aspect ratio, an instruction kind
 * and whether upload is offered. The public getStepViewModel stores the step name and, if one is
 * given, the document type in mutable fields. buildViewModel then calls each private getter, and
 * every getter reads those fields rather than taking arguments. Steps are matched by comparing the
 * stored string with Step enum names, and an unmatched string falls through to generic text built
 * from the raw step name. Step text and the upload flag also read the combined step held by
 * DocumentScanView, so additional steps can supply localized texts and their own settings.
 */
package app.sdk.enummaps

import android.os.Build
import androidx.annotation.VisibleForTesting
import app.flow.view.DocumentScanView
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.CoreSdkInitialization.models.GallazaDeviceTypeEnum
import com.gallaza.gallazaSdk.core.utils.DeviceType
import com.gallaza.gallazaSdk.core.utils.DeviceTypeResolver
import com.gallaza.gallazaSdk.core.utils.UnitConsumer
import com.gallaza.idenfysdk.core.common.presentation.models.InstructionEnum
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.CurrentStepUIViewModel
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationAdditionalStepTextViewModelStepIsDefined
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepTextViewModel
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepTextViewModelStepIsDefined
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepTextViewModelStepIsNotDefined
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepUploadTextViewModel
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepUploadTextViewModelStepIsDefined
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepUploadTextViewModelStepIsNotDefined
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.PhotoResultDetailsCardTitlesViewModel
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfo
import com.gallazaSdk.R
import java.util.Locale

/**
 * The mapper keeps state between calls, so one instance answers for the last step it was given.
 * instructionsAllowed only matters when the UI settings leave areInstructionsNeeded null.
 * partnerInfo supplies showInstruction, zoomLiveliness and canUpload. locale.language selects
 * which localized texts an additional step uses.
 */
class StepViewModelMapper(
    private val instructionsAllowed: Boolean,
    private val gallazaSettings: GallazaSettings,
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE) private val partnerInfo: PartnerInfo,
    private val documentScanView: DocumentScanView,
    private val locale: Locale,
) {
    /**
     * Most checks compare this with Step.X.name, but the second utility bill checks compare it
     * with Step.SECOND_UTILITY_BILL.jsonName. The caller's string must therefore match whichever
     * of the two each check uses.
     */
    private var stepName: String = Step.FRONT.toString()
    /**
     * Starts as PASSPORT and changes only when getStepViewModel receives a non-null type, so it
     * can carry over from an earlier call.
     */
    private var documentType: DocumentTypeEnum = DocumentTypeEnum.PASSPORT

    /**
     * Returned by getAspectRatio only for passport FRONT and BACK steps; every other non-face case
     * gets defaultAspectRatio.
     */
    private val passportAspectRatio = 1.5789474f
    private val defaultAspectRatio = 1.4367816f

    /**
     * Arguments follow the CurrentStepUIViewModel constructor order. Every getter reads stepName
     * and documentType, so both must be set before this runs, which getStepViewModel does. The
     * step argument is passed through unchanged.
     */
    private fun buildViewModel(step: String): CurrentStepUIViewModel {
        return CurrentStepUIViewModel(
            getOverlayTitle(),
            getPreviewMessageParts(),
            getResultsMessage(),
            getAspectRatio(),
            getInstruction(),
            step,
            getStepTextViewModel(),
            getResultsStepText(),
            getUploadStepText(),
            getResultDetailsTitles(),
            canUpload()
        )
    }

    /**
     * The first element is a string resource id and the second an optional literal title. Known
     * steps give a fixed id with null text, and FACE gives the empty-string resource. Any other
     * step gives the empty-string resource plus the step name with underscores turned into spaces,
     * e.g. "PROOF_OF_INCOME" becomes "PROOF OF INCOME". Only FRONT tells passports apart; every
     * other document type shares the default front title.
     */
    private fun getOverlayTitle(): Pair<Int, String?> {
        return if (stepName == Step.FRONT.name) {
            if (documentType == DocumentTypeEnum.PASSPORT) {
                Pair(R.string.gallaza_document_and_face_camera_preview_session_information_overlay_title_document_step_passport_front, null)
            } else {
                Pair(R.string.gallaza_document_and_face_camera_preview_session_information_overlay_title_document_step_default_front, null)
            }
        } else if (stepName == Step.BACK.name) {
            Pair(R.string.gallaza_document_and_face_camera_preview_session_information_overlay_title_document_step_default_back, null)
        } else if (stepName == Step.UTILITY_BILL.name) {
            Pair(R.string.gallaza_document_and_face_camera_preview_session_information_overlay_title_document_step_proof_of_address, null)
        } else if (stepName == Step.SECOND_UTILITY_BILL.jsonName) {
            Pair(R.string.gallaza_document_and_face_camera_preview_session_information_overlay_title_document_step_second_proof_of_address, null)
        } else if (stepName == Step.PASSPORT_COVER.name) {
            Pair(R.string.gallaza_document_and_face_camera_preview_session_information_overlay_title_document_step_passport_cover, null)
        } else if (stepName == Step.FACE.name) {
            Pair(R.string.gallaza_empty_string, null)
        } else {
            Pair(R.string.gallaza_empty_string, stepName.replace("_", " "))
        }
    }

    /**
     * Only three cases get a specific message: FRONT of a passport or residence permit, BACK of an
     * ID card, and FACE. Anything else, e.g. FRONT of an ID card or BACK of a passport, falls
     * through to the default message at the end.
     */
    private fun getResultsMessage(): Int {
        if (stepName == Step.FRONT.name) {
            if (documentType == DocumentTypeEnum.PASSPORT
                || documentType == DocumentTypeEnum.RESIDENCE_PERMIT
            ) {
                return R.string.gallaza_document_camera_results_message_document_type_passport
            }
        } else if (stepName == Step.BACK.name) {
            if (documentType == DocumentTypeEnum.ID_CARD) {
                return R.string.gallaza_document_camera_results_message_document_type_id_card_back
            }
        } else if (stepName == Step.FACE.name) {
            return R.string.gallaza_face_camera_results_message
        }
        return R.string.gallaza_document_camera_results_message_document_type_default
    }

    /**
     * Always returns three slots that a caller can join into one message. An IntArray starts as
     * all zeros, so when only parts[0] is set (passport or ID card front, ID card back, face),
     * slots 1 and 2 stay 0. Other front or back cases use the three-part default, with part 1
     * switching between front and back wording. Unknown steps reuse the front wording.
     */
    private fun getPreviewMessageParts(): IntArray {
        val parts = IntArray(3)
        if (stepName == Step.FRONT.name) {
            when (documentType) {
                DocumentTypeEnum.PASSPORT -> {
                    parts[0] = R.string.gallaza_document_camera_preview_session_message_document_type_passport
                }
                DocumentTypeEnum.ID_CARD -> {
                    parts[0] = R.string.gallaza_document_camera_preview_session_message_document_type_id_card_front
                }
                else -> {
                    parts[0] =
                        R.string.gallaza_document_camera_preview_session_message_part_0_document_type_default
                    parts[1] =
                        R.string.gallaza_document_camera_preview_session_message_part_1_front_document_type_default
                    parts[2] =
                        R.string.gallaza_document_camera_preview_session_message_part_2_document_type_default
                }
            }
        } else if (stepName == Step.BACK.name) {
            if (documentType == DocumentTypeEnum.ID_CARD) {
                parts[0] = R.string.gallaza_document_camera_preview_session_message_document_type_id_card_back
            } else {
                parts[0] =
                    R.string.gallaza_document_camera_preview_session_message_part_0_document_type_default
                parts[1] =
                    R.string.gallaza_document_camera_preview_session_message_part_1_back_document_type_default
                parts[2] =
                    R.string.gallaza_document_camera_preview_session_message_part_2_document_type_default
            }
        } else if (stepName == Step.FACE.name) {
            parts[0] = R.string.gallaza_face_camera_preview_session_message
        } else {
            parts[0] =
                R.string.gallaza_document_camera_preview_session_message_part_0_document_type_default
            parts[1] =
                R.string.gallaza_document_camera_preview_session_message_part_1_front_document_type_default
            parts[2] =
                R.string.gallaza_document_camera_preview_session_message_part_2_document_type_default
        }
        return parts
    }

    /**
     * A non-null areInstructionsNeeded from the UI settings wins outright, even when
     * instructionsAllowed is false. Only when it is null do instructionsAllowed and then the
     * resolved device type apply. Desktop never shows instructions, while mobile and any other
     * device type follow partnerInfo.showInstruction.
     */
    private fun isInstructionNeeded(): Boolean {
        val areInstructionsNeeded = gallazaSettings.gallazaUISettings.areInstructionsNeeded

        return if (areInstructionsNeeded != null) {
            areInstructionsNeeded
        } else {
            if (!instructionsAllowed) {
                return false
            }
            UnitConsumer.consume(
                when (DeviceTypeResolver.resolve(DeviceType)) {
                    GallazaDeviceTypeEnum.MOBILE ->
                        partnerInfo.showInstruction

                    GallazaDeviceTypeEnum.DESKTOP -> false
                    // Any other kind (a phone or a tablet) is a mobile device too.
                    else -> partnerInfo.showInstruction
                }
            )
        }
    }

    /**
     * Below Lollipop no instruction is ever returned. Otherwise, when instructions are needed, the
     * result depends on document type and step. FRONT maps to a type-specific value. BACK has a
     * value only for ID card, residence permit and other, so passport and driver licence backs get
     * none. FACE picks the liveness variant when partnerInfo.zoomLiveliness is true. Any other
     * step, such as a utility bill, yields INSTRUCTION_NOT_NEEDED.
     */
    private fun getInstruction(): InstructionEnum {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return InstructionEnum.INSTRUCTION_NOT_NEEDED
        } else {
            return if (isInstructionNeeded()) {
                // This when is used as an expression with no else branch, so it must cover every
                // DocumentTypeEnum value; adding a value to the enum requires a new branch here
                // before the code compiles.
                when (documentType) {
                    DocumentTypeEnum.ID_CARD -> if (stepName == Step.FRONT.name) {
                        InstructionEnum.ID_CARD_FRONT
                    } else if (stepName == Step.BACK.name) {
                        InstructionEnum.ID_CARD_BACK
                    } else if (stepName == Step.FACE.name) {
                        if (partnerInfo.zoomLiveliness) {
                            InstructionEnum.FACE_PHOTO_WITH_LIVENESS
                        } else {
                            InstructionEnum.FACE_PHOTO
                        }
                    } else {
                        InstructionEnum.INSTRUCTION_NOT_NEEDED
                    }

                    DocumentTypeEnum.PASSPORT -> if (stepName == Step.FRONT.name) {
                        InstructionEnum.PASSPORT
                    } else if (stepName == Step.FACE.name) {
                        if (partnerInfo.zoomLiveliness) {
                            InstructionEnum.FACE_PHOTO_WITH_LIVENESS
                        } else {
                            InstructionEnum.FACE_PHOTO
                        }
                    } else {
                        InstructionEnum.INSTRUCTION_NOT_NEEDED
                    }

                    DocumentTypeEnum.RESIDENCE_PERMIT -> if (stepName == Step.FRONT.name) {
                        InstructionEnum.RESIDENCE_PERMIT_FRONT
                    } else if (stepName == Step.BACK.name) {
                        InstructionEnum.RESIDENCE_PERMIT_BACK
                    } else if (stepName == Step.FACE.name) {
                        if (partnerInfo.zoomLiveliness) {
                            InstructionEnum.FACE_PHOTO_WITH_LIVENESS
                        } else {
                            InstructionEnum.FACE_PHOTO
                        }
                    } else {
                        InstructionEnum.INSTRUCTION_NOT_NEEDED
                    }

                    DocumentTypeEnum.DRIVER_LICENSE -> if (stepName == Step.FRONT.name) {
                        InstructionEnum.DRIVER_LICENSE
                    } else if (stepName == Step.FACE.name) {
                        if (partnerInfo.zoomLiveliness) {
                            InstructionEnum.FACE_PHOTO_WITH_LIVENESS
                        } else {
                            InstructionEnum.FACE_PHOTO
                        }
                    } else {
                        InstructionEnum.INSTRUCTION_NOT_NEEDED
                    }

                    DocumentTypeEnum.OTHER -> if (stepName == Step.FRONT.name) {
                        InstructionEnum.OTHER_FRONT
                    } else if (stepName == Step.BACK.name) {
                        InstructionEnum.OTHER_BACK
                    } else if (stepName == Step.FACE.name) {
                        if (partnerInfo.zoomLiveliness) {
                            InstructionEnum.FACE_PHOTO_WITH_LIVENESS
                        } else {
                            InstructionEnum.FACE_PHOTO
                        }
                    } else {
                        InstructionEnum.INSTRUCTION_NOT_NEEDED
                    }
                }
            } else {
                InstructionEnum.INSTRUCTION_NOT_NEEDED
            }
        }
    }

    /**
     * Passport FRONT and BACK return passportAspectRatio, and FACE returns -1f instead of either
     * ratio. Every other combination returns defaultAspectRatio, including non-passport fronts and
     * backs and all unknown steps.
     */
    private fun getAspectRatio(): Float {
        if (stepName == Step.FRONT.name) {
            if (documentType == DocumentTypeEnum.PASSPORT) {
                return passportAspectRatio
            }
        } else if (stepName == Step.BACK.name) {
            if (documentType == DocumentTypeEnum.PASSPORT) {
                return passportAspectRatio
            }
        } else if (stepName == Step.FACE.name) {
            return -1f
        }

        return defaultAspectRatio
    }


    /**
     * Only an additional combined step can replace the default text. It does so only when its
     * texts map has both "name" and "description" for locale.language. For example, with language
     * "de" and only an "en" entry, the lookup yields null and the default step text is used. Basic
     * steps and a missing document type fall straight through to getDefaultStepText.
     */
    private fun getStepTextViewModel(): IdentificationStepTextViewModel {

        when (val combinedStep = documentScanView.documentType?.currentCombinedStep) {
            is CombinedStep.Basic -> {
                // no action
            }

            is CombinedStep.Additional -> {
                val name = combinedStep.texts[locale.language]?.get("name")
                // getAdditionalDescription reads the combined step from documentScanView again
                // rather than taking combinedStep as an argument.
                val description = getAdditionalDescription()

                if (name != null && description != null) {
                    return IdentificationAdditionalStepTextViewModelStepIsDefined(
                        name, description
                    )
                }
            }

            null -> {
                // no action
            }
        }

        return getDefaultStepText()
    }

    /**
     * Returns the localized "description" only for an additional step. Basic steps, a missing
     * document type, a missing language entry or a missing key all give null.
     */
    private fun getAdditionalDescription(): String? {
        when (val combinedStep = documentScanView.documentType?.currentCombinedStep) {
            is CombinedStep.Basic -> {
                return null
            }

            is CombinedStep.Additional -> {
                val description = combinedStep.texts[locale.language]?.get("description")
                if (description != null) {
                    return description
                }
            }

            null -> {
                return null
            }
        }

        return null
    }

    /**
     * Builds preview-screen text. A known step returns the defined view model, pairing its title
     * id with the id from getDescriptionPlaceholder. An unknown step returns the not-defined
     * variant with the formatted step name and the other-document description placeholder.
     */
    private fun getDefaultStepText(): IdentificationStepTextViewModel {
        val title: Int = if (stepName == Step.PASSPORT_COVER.name) {
            // PASSPORT COVER
            R.string.gallaza_document_camera_preview_session_view_information_step_front_document_type_passport_cover_title_v2
        } else if (stepName == Step.FRONT.name) {
            // FRONT
            when (documentType) {
                // Like the other title builders, this when has no else branch, so each
                // DocumentTypeEnum value needs its own branch here and in the matching blocks
                // below.
                DocumentTypeEnum.PASSPORT -> R.string.gallaza_document_camera_preview_session_view_information_step_front_document_type_passport_title_v2
                DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_document_camera_preview_session_view_information_step_front_document_type_residence_permit_title_v2
                DocumentTypeEnum.ID_CARD -> R.string.gallaza_document_camera_preview_session_view_information_step_front_document_type_id_card_title_v2
                DocumentTypeEnum.OTHER -> R.string.gallaza_document_camera_preview_session_view_information_step_front_document_type_other_title_v2
                DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_document_camera_preview_session_view_information_step_front_document_type_driver_license_title_v2
            }
        } else if (stepName == Step.BACK.name) {
            // BACK
            when (documentType) {
                DocumentTypeEnum.PASSPORT -> R.string.gallaza_document_camera_preview_session_view_information_step_front_document_type_passport_title_v2
                DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_document_camera_preview_session_view_information_step_back_document_type_residence_permit_title_v2
                DocumentTypeEnum.ID_CARD -> R.string.gallaza_document_camera_preview_session_view_information_step_back_document_type_id_card_title_v2
                DocumentTypeEnum.OTHER -> R.string.gallaza_document_camera_preview_session_view_information_step_back_document_type_other_title_v2
                DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_document_camera_preview_session_view_information_step_back_document_type_driver_license_title_v2
            }
        } else if (stepName == Step.FACE.name) {
            // FACE
            R.string.gallaza_face_camera_preview_title_v2
        } else if (stepName == Step.SECOND_UTILITY_BILL.jsonName) {
            // SECOND UTILITY BILL
            R.string.gallaza_document_camera_preview_session_view_information_step_front_document_type_second_proof_of_address_title_v2
        } else if (stepName == Step.UTILITY_BILL.name) {
            // UTILITY BILL
            R.string.gallaza_document_camera_preview_session_view_information_step_front_document_type_proof_of_address_title_v2
        } else {
            // This early return skips the shared return at the end, so unknown steps never reach
            // getDescriptionPlaceholder.
            return IdentificationStepTextViewModelStepIsNotDefined(
                formatStepName(stepName),
                R.string.gallaza_document_camera_results_view_information_step_front_document_type_other_description_placeholder_v2
            )
        }

        return IdentificationStepTextViewModelStepIsDefined(
            title,
            getDescriptionPlaceholder(documentType, stepName)
        )
    }

    /**
     * Mirrors the branching of getDefaultStepText with results-screen title ids. Unknown steps
     * again get the not-defined variant with the formatted name and the other-document
     * placeholder.
     */
    private fun getResultsStepText(): IdentificationStepTextViewModel {
        val title: Int = if (stepName == Step.PASSPORT_COVER.name) {
            R.string.gallaza_document_camera_results_view_information_step_front_document_type_passport_cover_title_v2
        } else if (stepName == Step.FRONT.name) {
            when (documentType) {
                DocumentTypeEnum.PASSPORT -> R.string.gallaza_document_camera_results_view_information_step_front_document_type_passport_title_v2
                DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_document_camera_results_view_information_step_front_document_type_residence_permit_title_v2
                DocumentTypeEnum.ID_CARD -> R.string.gallaza_document_camera_results_view_information_step_front_document_type_id_card_title_v2
                DocumentTypeEnum.OTHER -> R.string.gallaza_document_camera_results_view_information_step_front_document_type_other_title_v2
                DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_document_camera_results_view_information_step_front_document_type_driver_license_title_v2
            }
        } else if (stepName == Step.BACK.name) {
            when (documentType) {
                DocumentTypeEnum.PASSPORT -> R.string.gallaza_document_camera_results_view_information_step_front_document_type_passport_title_v2
                DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_document_camera_results_view_information_step_back_document_type_residence_permit_title_v2
                DocumentTypeEnum.ID_CARD -> R.string.gallaza_document_camera_results_view_information_step_back_document_type_id_card_title_v2
                DocumentTypeEnum.OTHER -> R.string.gallaza_document_camera_results_view_information_step_back_document_type_other_title_v2
                DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_document_camera_results_view_information_step_back_document_type_driver_license_title_v2
            }
        } else if (stepName == Step.FACE.name) {
            R.string.gallaza_face_camera_results_title_v2
        } else if (stepName == Step.UTILITY_BILL.name) {
            R.string.gallaza_document_camera_results_view_information_step_front_document_type_proof_of_address_title_v2
        } else if (stepName == Step.SECOND_UTILITY_BILL.jsonName) {
            R.string.gallaza_document_camera_results_view_information_step_front_document_type_second_proof_of_address_title_v2
        } else {
            return IdentificationStepTextViewModelStepIsNotDefined(
                formatStepName(stepName),
                R.string.gallaza_document_camera_results_view_information_step_front_document_type_other_description_placeholder_v2
            )
        }

        return IdentificationStepTextViewModelStepIsDefined(
            title,
            getDescriptionPlaceholder(documentType, stepName)
        )
    }

    /**
     * Takes the type and step as parameters, although both callers pass the current fields. Each
     * matched branch returns directly. A step that matches none of them, such as FACE, reaches the
     * final return and gets the ID card front placeholder.
     */
    private fun getDescriptionPlaceholder(documentType: DocumentTypeEnum, step: String): Int {
        if (step == Step.PASSPORT_COVER.name) {
            return R.string.gallaza_document_camera_results_view_information_step_front_document_type_passport_cover_description_placeholder_v2
        } else if (step == Step.FRONT.name) {
            when (documentType) {
                DocumentTypeEnum.PASSPORT -> return R.string.gallaza_document_camera_results_view_information_step_front_document_type_passport_description_placeholder_v2
                DocumentTypeEnum.RESIDENCE_PERMIT -> return R.string.gallaza_document_camera_results_view_information_step_front_document_type_residence_permit_description_placeholder_v2
                DocumentTypeEnum.ID_CARD -> return R.string.gallaza_document_camera_results_view_information_step_front_document_type_id_card_description_placeholder_v2
                DocumentTypeEnum.OTHER -> return R.string.gallaza_document_camera_results_view_information_step_front_document_type_other_description_placeholder_v2
                DocumentTypeEnum.DRIVER_LICENSE -> return R.string.gallaza_document_camera_results_view_information_step_front_document_type_driver_license_description_placeholder_v2
            }
        } else if (step == Step.BACK.name) {
            when (documentType) {
                DocumentTypeEnum.PASSPORT -> return R.string.gallaza_document_camera_results_view_information_step_front_document_type_passport_description_placeholder_v2
                DocumentTypeEnum.RESIDENCE_PERMIT -> return R.string.gallaza_document_camera_results_view_information_step_back_document_type_residence_permit_description_placeholder_v2
                DocumentTypeEnum.ID_CARD -> return R.string.gallaza_document_camera_results_view_information_step_back_document_type_id_card_description_placeholder_v2
                DocumentTypeEnum.OTHER -> return R.string.gallaza_document_camera_results_view_information_step_back_document_type_other_description_placeholder_v2
                DocumentTypeEnum.DRIVER_LICENSE -> return R.string.gallaza_document_camera_results_view_information_step_back_document_type_driver_license_description_placeholder_v2
            }
        } else if (step == Step.UTILITY_BILL.name) {
            return R.string.gallaza_document_camera_results_view_information_step_front_document_type_proof_of_address_description_placeholder_v2
        } else if (step == Step.SECOND_UTILITY_BILL.jsonName) {
            return R.string.gallaza_document_camera_results_view_information_step_front_document_type_second_proof_of_address_description_placeholder_v2
        }

        return R.string.gallaza_document_camera_results_view_information_step_front_document_type_id_card_description_placeholder_v2
    }

    /**
     * Upload-screen title, carrying no description. Known steps map to a single title id, and
     * unknown steps map to the formatted step name.
     */
    private fun getUploadStepText(): IdentificationStepUploadTextViewModel {
        val title: Int = when {
            stepName == Step.PASSPORT_COVER.name -> {
                R.string.gallaza_upload_results_view_information_step_front_document_type_passport_cover_title_v2
            }
            stepName == Step.FRONT.name -> {
                when (documentType) {
                    DocumentTypeEnum.PASSPORT -> R.string.gallaza_upload_results_view_information_step_front_document_type_passport_title_v2
                    DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_upload_results_view_information_step_front_document_type_residence_permit_title_v2
                    DocumentTypeEnum.ID_CARD -> R.string.gallaza_upload_results_view_information_step_front_document_type_id_card_title_v2
                    DocumentTypeEnum.OTHER -> R.string.gallaza_upload_results_view_information_step_front_document_type_other_title_v2
                    DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_upload_results_view_information_step_front_document_type_driver_license_title_v2
                }
            }
            stepName == Step.BACK.name -> {
                when (documentType) {
                    DocumentTypeEnum.PASSPORT -> R.string.gallaza_upload_results_view_information_step_front_document_type_passport_title_v2
                    DocumentTypeEnum.RESIDENCE_PERMIT -> R.string.gallaza_upload_results_view_information_step_back_document_type_residence_permit_title_v2
                    DocumentTypeEnum.ID_CARD -> R.string.gallaza_upload_results_view_information_step_back_document_type_id_card_title_v2
                    DocumentTypeEnum.OTHER -> R.string.gallaza_upload_results_view_information_step_back_document_type_other_title_v2
                    DocumentTypeEnum.DRIVER_LICENSE -> R.string.gallaza_upload_results_view_information_step_back_document_type_driver_license_title_v2
                }
            }
            stepName == Step.FACE.name -> {
                R.string.gallaza_upload_results_view_information_step_face_title_v2
            }
            stepName == Step.UTILITY_BILL.name -> {
                R.string.gallaza_upload_results_view_information_step_front_document_type_proof_of_address_title_v2
            }
            stepName == Step.SECOND_UTILITY_BILL.jsonName -> {
                R.string.gallaza_upload_results_view_information_step_front_document_type_second_proof_of_address_title_v2
            }
            else -> {
                return IdentificationStepUploadTextViewModelStepIsNotDefined(formatStepName(stepName))
            }
        }

        return IdentificationStepUploadTextViewModelStepIsDefined(title)
    }

    /**
     * Only swaps underscores for spaces and leaves case unchanged, so "extra_Step" becomes "extra
     * Step".
     */
    private fun formatStepName(step: String): String {
        return step.replace("_", " ")
    }

    /**
     * FRONT and BACK get two card titles; every other step gets one default title and a null
     * second title.
     */
    private fun getResultDetailsTitles(): PhotoResultDetailsCardTitlesViewModel {
        return if (stepName == Step.FRONT.name) {
            PhotoResultDetailsCardTitlesViewModel(
                R.string.gallaza_document_camera_results_view_details_first_title_v2_front,
                R.string.gallaza_document_camera_results_view_details_second_title_v2_front
            )
        } else if (stepName == Step.BACK.name) {
            PhotoResultDetailsCardTitlesViewModel(
                R.string.gallaza_document_camera_results_view_details_first_title_v2_back,
                R.string.gallaza_document_camera_results_view_details_second_title_v2_back
            )
        } else {
            PhotoResultDetailsCardTitlesViewModel(
                R.string.gallaza_document_camera_results_view_details_title_v2_default,
                null
            )
        }
    }

    /**
     * Kotlin's elvis binds tighter than <, so a missing document type counts as position 0 and
     * does not block upload. Only a negative currentStepPosition returns false early.
     */
    private fun canUpload(): Boolean {
        if (documentScanView.documentType?.currentStepPosition ?: 0 < 0) return false

        // Basic steps and a null combined step need both the design-V2 flag and
        // partnerInfo.canUpload. An additional step relies only on its own settings map, where a
        // missing key or any value other than Boolean true gives false.
        return when (val combinedStep = documentScanView.documentType?.currentCombinedStep) {
            is CombinedStep.Basic -> gallazaSettings.isDesignV2FlowEnabled && partnerInfo.canUpload
            is CombinedStep.Additional -> combinedStep.settings["canUpload"] == true
            null -> gallazaSettings.isDesignV2FlowEnabled && partnerInfo.canUpload
        }
    }


    /**
     * This is the only public entry point. apply sets the fields on this mapper, and
     * buildViewModel then runs on the same instance, so the result reflects the new step. A null
     * documentType keeps the previous type. For example, calling ("FACE", null) after ("FRONT",
     * ID_CARD) still maps FACE with ID_CARD and takes the ID card branch in getInstruction.
     */
    fun getStepViewModel(step: String, documentType: DocumentTypeEnum?) = apply {
        this@StepViewModelMapper.stepName = step
        documentType?.let {
            this@StepViewModelMapper.documentType = documentType
        }
    }.buildViewModel(step)

}
