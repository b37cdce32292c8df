/*
 * Walks one view model through a passport and then an ID card, comparing the current step's name,
 * frame aspect ratio and instruction after each move.
 */
package app.sdk.enummaps

import com.gallaza.gallazaSdk.ServerTest
import com.gallaza.gallazaSdk.idle
import com.gallaza.gallazaSdk.idleUntil
import com.gallaza.idenfysdk.core.common.presentation.models.InstructionEnum
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings

@RunWith(RobolectricTestRunner::class)
class StepViewModelMapperTest : ServerTest() {

    /** The capture screen's frame ratio and instruction follow the step and the document type; the face step has no frame. */
    @Test
    fun framesAndInstructionsFollowStepAndDocumentType() {
        val vm = start("t-mapper", TokenSettings.defaults(), v2 = false).gallazaMainViewModel
        // Document types come with the user details, so selection waits for them.
        idleUntil { vm.identificationUserDetails != null }
        fun begin(type: DocumentTypeEnum) {
            // first throws if the token offers no such type.
            vm.selectDocumentType(vm.identificationUserDetails!!.availableDocumentsTypes.first { it.documentTypeEnum == type })
            // The same view model is restarted for the ID card, so its first step is FRONT again.
            vm.startIdentification()
            idle()
        }
        fun step() = vm.currentStepLiveData.value!!.let { Triple(it.step, it.aspectRatio, it.instruction) }
        fun next() { vm.moveToNextStep(); idle() }

        begin(DocumentTypeEnum.PASSPORT)
        assertEquals(Triple("FRONT", 1.5789474f, InstructionEnum.PASSPORT), step())
        next()
        assertEquals(Triple("FACE", -1f, InstructionEnum.FACE_PHOTO), step())

        begin(DocumentTypeEnum.ID_CARD)
        assertEquals(Triple("FRONT", 1.4367816f, InstructionEnum.ID_CARD_FRONT), step())
        next()
        // The ID card keeps one ratio for front and back, while its instruction changes.
        assertEquals(Triple("BACK", 1.4367816f, InstructionEnum.ID_CARD_BACK), step())
    }
}
