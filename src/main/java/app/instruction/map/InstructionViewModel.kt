/*
 * Keeps the current instruction step and turns it into a list of instruction models published
 * through LiveData. A caller sets currentInstruction and then calls loadInstructions with a
 * Context. The matching InstructionCatalog function builds the list, and observers of
 * instructionsLiveData, such as the video fragment, read it from there. Steps with no branch
 * assign nothing, so any list already published stays as it is.
 */
package app.instruction.map

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ui.instructions.pager.InstructionCatalog
import com.gallaza.idenfysdk.core.common.presentation.models.InstructionEnum
import com.gallaza.idenfysdk.core.models.InstructionModel

/**
 * State holder for instructions. Builds the [InstructionModel] list for the
 * current [InstructionEnum] from [InstructionCatalog].
 */
class InstructionViewModel : ViewModel() {

    /**
     * Starts as INSTRUCTION_NOT_NEEDED, which falls into the else branch, so loadInstructions
     * publishes nothing until this is set.
     */
    var currentInstruction = InstructionEnum.INSTRUCTION_NOT_NEEDED
    val instructionsLiveData: MutableLiveData<List<InstructionModel>>? = MutableLiveData()

    /**
     * Assigns through LiveData's value setter, so it has to be called on the main thread.
     */
    fun loadInstructions(context: Context) {
        when (currentInstruction) {
            InstructionEnum.PASSPORT -> instructionsLiveData?.value = InstructionCatalog.passportInstructions(context)
            InstructionEnum.ID_CARD_FRONT -> instructionsLiveData?.value = InstructionCatalog.idCardFrontInstructions(context)
            InstructionEnum.ID_CARD_BACK -> instructionsLiveData?.value = InstructionCatalog.idCardBackInstructions(context)
            InstructionEnum.DRIVER_LICENSE -> instructionsLiveData?.value = InstructionCatalog.drivingLicenseInstructions(context)
            InstructionEnum.RESIDENCE_PERMIT_FRONT -> instructionsLiveData?.value = InstructionCatalog.residencePermitFrontInstructions(context)
            InstructionEnum.RESIDENCE_PERMIT_BACK -> instructionsLiveData?.value = InstructionCatalog.residencePermitBackInstructions(context)
            InstructionEnum.OTHER_FRONT -> instructionsLiveData?.value = InstructionCatalog.otherDocumentsFrontInstructions(context)
            InstructionEnum.OTHER_BACK -> instructionsLiveData?.value = InstructionCatalog.otherDocumentsBackInstructions(context)
            // Both face steps share one catalog function, and the flag is true only for the
            // liveness variant.
            InstructionEnum.FACE_PHOTO -> instructionsLiveData?.value = InstructionCatalog.faceInstructions(context, false)
            InstructionEnum.FACE_PHOTO_WITH_LIVENESS -> instructionsLiveData?.value = InstructionCatalog.faceInstructions(context, true)
            else -> {
                // No instructions for this step.
            }
        }
    }
}
