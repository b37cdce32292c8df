package app.sdk.enummaps

import app.camera.crop.PhotoUploadTestSupport.idle
import app.camera.crop.PhotoUploadTestSupport.start
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.idenfysdk.core.common.presentation.models.InstructionEnum
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import verificationserver.TokenSettings
import verificationserver.VerificationServer

@RunWith(RobolectricTestRunner::class)
class StepViewModelMapperTest {
    private lateinit var server: VerificationServer

    @Before
    fun startServer() {
        server = VerificationServer.start()
        System.setProperty("gallaza.baseUrl", server.url())
    }

    @After
    fun stopServer() = server.stop()

    /** The capture screen's frame ratio and instruction follow the step and the document type; the face step has no frame. */
    @Test
    fun framesAndInstructionsFollowStepAndDocumentType() {
        server.registerToken("t-mapper", TokenSettings.defaults())
        val vm = start(GallazaSettings("t-mapper")).gallazaMainViewModel
        fun begin(type: DocumentTypeEnum) {
            vm.selectDocumentType(vm.identificationUserDetails!!.availableDocumentsTypes.first { it.documentTypeEnum == type })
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
        assertEquals(Triple("BACK", 1.4367816f, InstructionEnum.ID_CARD_BACK), step())
    }
}
