/*
 * Builds the ordered instruction pages for each document type and side, plus the face step. Each
 * function makes fresh InstructionModel objects, each pairing a raw resource with two strings read
 * through the given Context, and returns them in page order. When such a list is handed to the
 * pager adapters, its entry 0 supplies the title and text shown in their header views, so the
 * first item of every list decides that header.
 */
package app.ui.instructions.pager

import android.content.Context
import com.gallaza.idenfysdk.core.models.InstructionModel
import com.gallazaSdk.R

/**
 * Keeps no state and caches nothing: every call re-reads strings with context.getString, so text
 * follows that context's current locale and configuration, while a list built earlier keeps the
 * strings it was built with.
 */
object InstructionCatalog {

    /**
     * Five pages, the longest fixed list here, ordered by resource name as correct, mrz,
     * fit_frames, finger_cover and light_reflection.
     */
    fun passportInstructions(context: Context): List<InstructionModel> {
        // Index 0, so its title and text are the ones a pager adapter copies into its header when
        // it creates page 0.
        val passportInstruction1 = InstructionModel(
            R.raw.gallaza_instructions_passport_correct,
            context.getString(R.string.gallaza_instructions_passport_correct_title),
            context.getString(R.string.gallaza_instructions_passport_correct_text)
        )
        // Index 1; only the passport, ID card back and residence permit back lists carry an mrz
        // page, each at index 1.
        val passportInstruction2 = InstructionModel(
            R.raw.gallaza_instructions_passport_mrz,
            context.getString(R.string.gallaza_instructions_passport_mrz_title),
            context.getString(R.string.gallaza_instructions_passport_mrz_text)
        )
        // Index 2; the frame-fit page follows the mrz page here and in the ID card back lists, but
        // sits at index 1 in the four-page front-side lists.
        val passportInstruction3 = InstructionModel(
            R.raw.gallaza_instructions_passport_fit_frames,
            context.getString(R.string.gallaza_instructions_passport_fits_frame_title),
            context.getString(R.string.gallaza_instructions_passport_fits_frame_text)
        )
        // Index 3 here, but index 2 in the four-page front-side lists, which have no mrz page.
        val passportInstruction4 = InstructionModel(
            R.raw.gallaza_instructions_passport_finger_cover,
            context.getString(R.string.gallaza_instructions_passport_finger_title),
            context.getString(R.string.gallaza_instructions_passport_finger_text)
        )
        // Last page; a reflection page also ends every four-page front-side list, while none of
        // the back-side lists has one.
        val passportInstruction5 = InstructionModel(
            R.raw.gallaza_instructions_passport_light_reflection,
            context.getString(R.string.gallaza_instructions_passport_reflection_title),
            context.getString(R.string.gallaza_instructions_passport_reflection_text)
        )
        // listOf gives a read-only List, so, unlike with faceInstructions, callers cannot add
        // pages to the result.
        return listOf(
            passportInstruction1,
            passportInstruction2,
            passportInstruction3,
            passportInstruction4,
            passportInstruction5
        )
    }

    /**
     * Four pages for an ID card front: with no mrz page, fit_frames moves up to index 1 and the
     * reflection page closes the list.
     */
    fun idCardFrontInstructions(context: Context): List<InstructionModel> {
        // Raw names use id_card_front while string keys use id_front; search for each form
        // separately when tracing a page's resources.
        val documentIdFrontInstruction1 = InstructionModel(
            R.raw.gallaza_instructions_id_card_front_correct,
            context.getString(R.string.gallaza_instructions_id_front_correct_title),
            context.getString(R.string.gallaza_instructions_id_front_correct_text)
        )
        val documentIdFrontInstruction2 = InstructionModel(
            R.raw.gallaza_instructions_id_card_front_fit_frames,
            context.getString(R.string.gallaza_instructions_id_front_fit_frame_title),
            context.getString(R.string.gallaza_instructions_id_front_fit_frame_text)
        )
        val documentIdFrontInstruction3 = InstructionModel(
            R.raw.gallaza_instructions_id_card_front_finger_cover,
            context.getString(R.string.gallaza_instructions_id_front_finger_title),
            context.getString(R.string.gallaza_instructions_id_front_finger_text)
        )
        val documentIdFrontInstruction4 = InstructionModel(
            R.raw.gallaza_instructions_id_card_front_light_reflection,
            context.getString(R.string.gallaza_instructions_id_front_reflection_title),
            context.getString(R.string.gallaza_instructions_id_front_reflection_text)
        )
        return listOf(
            documentIdFrontInstruction1,
            documentIdFrontInstruction2,
            documentIdFrontInstruction3,
            documentIdFrontInstruction4
        )
    }

    /**
     * Four pages for an ID card back, ending with finger_cover and no reflection page. Its four
     * raw resources are also used by residencePermitBackInstructions, so editing one of those raw
     * files changes both lists.
     */
    fun idCardBackInstructions(context: Context): List<InstructionModel> {
        val documentIdBackInstruction1 = InstructionModel(
            R.raw.gallaza_instructions_id_card_back_correct,
            context.getString(R.string.gallaza_instructions_id_back_correct_title),
            context.getString(R.string.gallaza_instructions_id_back_correct_text)
        )
        val documentIdBackInstruction2 = InstructionModel(
            R.raw.gallaza_instructions_id_card_back_mrz,
            context.getString(R.string.gallaza_instructions_id_back_mrz_title),
            context.getString(R.string.gallaza_instructions_id_back_mrz_text)
        )
        val documentIdBackInstruction3 = InstructionModel(
            R.raw.gallaza_instructions_id_card_back_fit_frames,
            context.getString(R.string.gallaza_instructions_id_back_fit_frame_title),
            context.getString(R.string.gallaza_instructions_id_back_fit_frame_text)
        )
        val documentIdBackInstruction4 = InstructionModel(
            R.raw.gallaza_instructions_id_card_back_finger_cover,
            context.getString(R.string.gallaza_instructions_id_back_finger_title),
            context.getString(R.string.gallaza_instructions_id_back_finger_text)
        )
        return listOf(
            documentIdBackInstruction1,
            documentIdBackInstruction2,
            documentIdBackInstruction3,
            documentIdBackInstruction4
        )
    }

    /**
     * Four driving licence front pages in the ID card front order; raw names say driving_license
     * while string keys say driver_license.
     */
    fun drivingLicenseInstructions(context: Context): List<InstructionModel> {
        val driverLicenseInstruction1 = InstructionModel(
            R.raw.gallaza_instructions_driving_license_front_correct,
            context.getString(R.string.gallaza_instructions_driver_license_front_correct_title),
            context.getString(R.string.gallaza_instructions_driver_license_front_correct_text)
        )
        val driverLicenseInstruction2 = InstructionModel(
            R.raw.gallaza_instructions_driving_license_front_fit_frames,
            context.getString(R.string.gallaza_instructions_driver_license_front_fit_frame_title),
            context.getString(R.string.gallaza_instructions_driver_license_front_fit_frame_text)
        )
        val driverLicenseInstruction3 = InstructionModel(
            R.raw.gallaza_instructions_driving_license_front_finger_cover,
            context.getString(R.string.gallaza_instructions_driver_license_front_finger_title),
            context.getString(R.string.gallaza_instructions_driver_license_front_finger_text)
        )
        val driverLicenseInstruction4 = InstructionModel(
            R.raw.gallaza_instructions_driving_license_front_light_reflection,
            context.getString(R.string.gallaza_instructions_driver_license_front_reflection_title),
            context.getString(R.string.gallaza_instructions_driver_license_front_reflection_text)
        )
        return listOf(
            driverLicenseInstruction1,
            driverLicenseInstruction2,
            driverLicenseInstruction3,
            driverLicenseInstruction4
        )
    }

    /**
     * Same correct, fit_frames, finger_cover, light_reflection order as the ID card front, with
     * its own raw resource and strings for every page.
     */
    fun residencePermitFrontInstructions(context: Context): List<InstructionModel> {
        val residencePermitFrontInstruction1 = InstructionModel(
            R.raw.gallaza_instructions_residence_permit_front_correct,
            context.getString(R.string.gallaza_instructions_residence_permit_front_correct_title),
            context.getString(R.string.gallaza_instructions_residence_permit_front_correct_text)
        )
        val residencePermitFrontInstruction2 = InstructionModel(
            R.raw.gallaza_instructions_residence_permit_front_fit_frames,
            context.getString(R.string.gallaza_instructions_residence_permit_front_fit_frame_title),
            context.getString(R.string.gallaza_instructions_residence_permit_front_fit_frame_text)
        )
        val residencePermitFrontInstruction3 = InstructionModel(
            R.raw.gallaza_instructions_residence_permit_front_finger_cover,
            context.getString(R.string.gallaza_instructions_residence_permit_front_finger_title),
            context.getString(R.string.gallaza_instructions_residence_permit_front_finger_text)
        )
        val residencePermitFrontInstruction4 = InstructionModel(
            R.raw.gallaza_instructions_residence_permit_front_light_reflection,
            context.getString(R.string.gallaza_instructions_residence_permit_front_reflection_title),
            context.getString(R.string.gallaza_instructions_residence_permit_front_reflection_text)
        )
        return listOf(
            residencePermitFrontInstruction1,
            residencePermitFrontInstruction2,
            residencePermitFrontInstruction3,
            residencePermitFrontInstruction4
        )
    }

    /**
     * Pairs residence permit back strings with the ID card back raw resources, page for page in
     * the same order, so only the titles and texts differ from idCardBackInstructions.
     */
    fun residencePermitBackInstructions(context: Context): List<InstructionModel> {
        // Index 0 reuses the ID card back correct raw resource with a residence permit title and
        // text.
        val residencePermitBackInstruction1 = InstructionModel(
            R.raw.gallaza_instructions_id_card_back_correct,
            context.getString(R.string.gallaza_instructions_residence_permit_back_correct_title),
            context.getString(R.string.gallaza_instructions_residence_permit_back_correct_text)
        )
        val residencePermitBackInstruction2 = InstructionModel(
            R.raw.gallaza_instructions_id_card_back_mrz,
            context.getString(R.string.gallaza_instructions_residence_permit_back_mrz_title),
            context.getString(R.string.gallaza_instructions_residence_permit_back_mrz_text)
        )
        val residencePermitBackInstruction3 = InstructionModel(
            R.raw.gallaza_instructions_id_card_back_fit_frames,
            context.getString(R.string.gallaza_instructions_residence_permit_back_fit_frame_title),
            context.getString(R.string.gallaza_instructions_residence_permit_back_fit_frame_text)
        )
        val residencePermitBackInstruction4 = InstructionModel(
            R.raw.gallaza_instructions_id_card_back_finger_cover,
            context.getString(R.string.gallaza_instructions_residence_permit_back_finger_title),
            context.getString(R.string.gallaza_instructions_residence_permit_back_finger_text)
        )
        return listOf(
            residencePermitBackInstruction1,
            residencePermitBackInstruction2,
            residencePermitBackInstruction3,
            residencePermitBackInstruction4
        )
    }

    /**
     * Four other-documents front pages in the ID card front order, each with its own raw resource
     * and strings.
     */
    fun otherDocumentsFrontInstructions(context: Context): List<InstructionModel> {
        val otherDocumentFrontInstruction1 = InstructionModel(
            R.raw.gallaza_instructions_other_documents_front_correct,
            context.getString(R.string.gallaza_instructions_other_front_correct_title),
            context.getString(R.string.gallaza_instructions_other_front_correct_text)
        )
        val otherDocumentFrontInstruction2 = InstructionModel(
            R.raw.gallaza_instructions_other_documents_front_fit_frames,
            context.getString(R.string.gallaza_instructions_other_front_fit_frame_title),
            context.getString(R.string.gallaza_instructions_other_front_fit_frame_text)
        )
        val otherDocumentFrontInstruction3 = InstructionModel(
            R.raw.gallaza_instructions_other_documents_front_finger_cover,
            context.getString(R.string.gallaza_instructions_other_front_finger_title),
            context.getString(R.string.gallaza_instructions_other_front_finger_text)
        )
        val otherDocumentFrontInstruction4 = InstructionModel(
            R.raw.gallaza_instructions_other_documents_front_light_reflection,
            context.getString(R.string.gallaza_instructions_other_front_reflection_title),
            context.getString(R.string.gallaza_instructions_other_front_reflection_text)
        )
        return listOf(
            otherDocumentFrontInstruction1,
            otherDocumentFrontInstruction2,
            otherDocumentFrontInstruction3,
            otherDocumentFrontInstruction4
        )
    }

    /**
     * Only two pages, fit_frames then finger_cover, with no correct or reflection page; index 0 is
     * therefore the frame-fit page, so its title and text are what a pager adapter puts in its
     * header for this list.
     */
    fun otherDocumentsBackInstructions(context: Context): List<InstructionModel> {
        val otherDocumentBackInstruction1 = InstructionModel(
            R.raw.gallaza_instructions_other_documents_back_fit_frames,
            context.getString(R.string.gallaza_instructions_other_back_fit_frame_title),
            context.getString(R.string.gallaza_instructions_other_back_fit_frame_text)
        )
        val otherDocumentBackInstruction2 = InstructionModel(
            R.raw.gallaza_instructions_other_documents_back_finger_cover,
            context.getString(R.string.gallaza_instructions_other_back_finger_title),
            context.getString(R.string.gallaza_instructions_other_back_finger_text)
        )
        return listOf(otherDocumentBackInstruction1, otherDocumentBackInstruction2)
    }

    /**
     * Always three pages, plus a zoom page appended when withZoomView is true: false gives size 3,
     * and true gives size 4 with zoom at index 3. It is the only function here whose size depends
     * on an argument.
     */
    fun faceInstructions(context: Context, withZoomView: Boolean): MutableList<InstructionModel> {
        // A mutable list lets the optional page be added after the fixed three, and because it is
        // returned as MutableList, callers may also add to it.
        val faceInstructions = mutableListOf<InstructionModel>()
        val faceInstruction1 = InstructionModel(
            R.raw.gallaza_instructions_face_fit_frames,
            context.getString(R.string.gallaza_instructions_face_fit_frame_title),
            context.getString(R.string.gallaza_instructions_face_fit_frame_text)
        )
        // Index 1, the one-face page, which only the face list has.
        val faceInstruction2 = InstructionModel(
            R.raw.gallaza_instructions_face_only_one_visible,
            context.getString(R.string.gallaza_instructions_face_one_face_title),
            context.getString(R.string.gallaza_instructions_face_one_face_text)
        )
        // Index 2; when withZoomView is false this shadow page is the last one.
        val faceInstruction3 = InstructionModel(
            R.raw.gallaza_instructions_face_covered_shadow,
            context.getString(R.string.gallaza_instructions_face_shadow_title),
            context.getString(R.string.gallaza_instructions_face_shadow_text)
        )

        // Added in this fixed order, so fit_frames is index 0 whether or not withZoomView is set,
        // and the zoom page can never be the header entry.
        faceInstructions.add(faceInstruction1)
        faceInstructions.add(faceInstruction2)
        faceInstructions.add(faceInstruction3)

        if (withZoomView) {
            // Built only inside the branch, so the zoom strings are read only when the page is
            // added.
            val faceInstruction4 = InstructionModel(
                R.raw.gallaza_instructions_face_zoom,
                context.getString(R.string.gallaza_instructions_face_zoom_title),
                context.getString(R.string.gallaza_instructions_face_zoom_text)
            )
            faceInstructions.add(faceInstruction4)
        }

        // Each call returns a new list, so a caller mutating it does not affect another call's
        // result.
        return faceInstructions
    }
}
