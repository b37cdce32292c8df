package app.camera.session

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import app.camera.croppingmaps.GallazaMainViewModel
import app.camera.imaging.ImageProcessor
import app.camera.setup.FotoapparatBuilderFactory
import app.instruction.map.InstructionViewModel
import app.instruction.video.InstructionsController
import app.ui.view.setOnSingleClick
import com.gallaza.gallazaSdk.core.ui.view.GallazaMainActivity
import com.gallaza.gallazaSdk.documentscamerasession.ui.utils.CameraLibraryFotoapparat
import com.gallaza.gallazaSdk.logging.utils.GallazaLoggingTypeEnum
import com.gallaza.idenfysdk.core.common.presentation.models.InstructionEnum
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.CurrentStepUIViewModel
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationAdditionalStepTextViewModelStepIsDefined
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepTextViewModelStepIsDefined
import com.gallaza.idenfysdk.core.common.presentation.uiviewmodels.IdentificationStepTextViewModelStepIsNotDefined
import com.gallaza.idenfysdk.core.logging.LoggingHelper
import com.gallaza.idenfysdk.core.ui.uihelpers.CameraViewSize
import com.gallazaSdk.R
import io.fotoapparat.Fotoapparat
import io.fotoapparat.result.BitmapPhoto
import io.fotoapparat.selector.back
import io.fotoapparat.view.CameraView

/**
 * The camera part shared by the document and face camera screens: the preview, the document frame
 * or the face oval, the step texts of the current step, the instruction top sheet, the take-photo
 * button, the upload-from-gallery button and back. It is made in onViewCreated and released in
 * onDestroyView; the screen starts and stops the camera with its own lifecycle.
 *
 * @param uploadRequestCode request code of the gallery pick; it is started on the activity, which
 * hands the result back to the screen by its tag (OtherLifecycleEventsActivity).
 * @param onPhotoTaken gets the photo cropped to what the user saw in the frame.
 */
class CameraSessionController(
    private val fragment: Fragment,
    private val viewModel: GallazaMainViewModel,
    rootView: View,
    private val isFaceCamera: Boolean,
    private val uploadRequestCode: Int,
    private val onPhotoTaken: (Bitmap) -> Unit
) {

    private val cameraView: CameraView = rootView.findViewById(R.id.gallaza_capture_cameraview_preview)
    private val documentFrame: View = rootView.findViewById(R.id.gallaza_capture_view_document_frame)
    private val ovalFace: ImageView = rootView.findViewById(R.id.gallaza_imageview_face_camera_preview_session_oval_face)
    private val overlayTitle: TextView = rootView.findViewById(R.id.gallaza_capture_textview_overlay_title)
    private val backImage: ImageView = rootView.findViewById(R.id.gallaza_capture_imageview_back)
    private val takePhotoButton: View = rootView.findViewById(R.id.gallaza_fab_camera_preview_session_take_photo)
    private val uploadPhotoButton: View = rootView.findViewById(R.id.gallaza_imageview_camera_preview_session_upload_photo)

    /**
     * Only the V2 layout has the step title in the top sheet. The step message sits in the sheet
     * of either layout, under a different id.
     */
    private val stepTitle: TextView? =
        rootView.findViewById(R.id.gallaza_textview_camera_session_instructions_information_title)
    private val stepMessage: TextView? =
        rootView.findViewById(R.id.gallaza_textview_camera_session_instructions_information_description)
            ?: rootView.findViewById(R.id.camera_session_information_text_view_with_instructions)

    private val instructionViewModel: InstructionViewModel =
        ViewModelProviders.of(fragment.requireActivity()).get(InstructionViewModel::class.java)

    // The context must be the GallazaMainActivity: the instruction back and the legacy pager use it.
    private val instructionsController = InstructionsController(
        fragment.childFragmentManager,
        viewModel,
        rootView,
        fragment.viewLifecycleOwner,
        fragment.requireActivity(),
        null,
        null,
        null,
        backImage,
        instructionViewModel
    )

    // The face is taken with the front lens the factory sets; documents with the back lens.
    private val camera: Fotoapparat = FotoapparatBuilderFactory.createFotoapparatBuilder(
        fragment.requireContext(),
        cameraView,
        { },
        { LoggingHelper.logCameraSessionEvents("camera error: ${it.message}") }
    ).apply { if (!isFaceCamera) lensPosition(back()) }.build()

    /** The instruction shown now; null until the first step arrives. */
    private var currentInstruction: InstructionEnum? = null
    private var takingPhoto = false

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            navigateBack()
        }
    }

    init {
        fragment.requireActivity().onBackPressedDispatcher.addCallback(fragment.viewLifecycleOwner, backPressedCallback)
        backImage.setOnClickListener { navigateBack() }
        takePhotoButton.setOnSingleClick { takePhoto() }
        uploadPhotoButton.setOnSingleClick { pickPhoto() }
        viewModel.gallazaSettings.customBoldTypeFace?.let { overlayTitle.typeface = it }
        ovalFace.isVisible = isFaceCamera
        documentFrame.isVisible = !isFaceCamera

        viewModel.currentStepLiveData.observe(fragment.viewLifecycleOwner) { step ->
            if (step != null) showStep(step)
        }
    }

    fun start() = camera.start()

    fun stop() = camera.stop()

    /**
     * The camera has stopped already (onPause). A screen being removed drops its pager with its view;
     * unhooking the legacy pager's adapter then would commit on the pager's fragment manager while the
     * removal is still running, which throws.
     */
    fun release() {
        if (!fragment.isRemoving) instructionsController.release()
    }

    /**
     * A photo picked from the gallery goes the way of the upload screen's own pick: the view model
     * keeps its address and opens the upload screen.
     */
    fun onPhotoPicked(data: Intent?) {
        viewModel.setDocumentUri(data?.data)
        viewModel.setProcessing(true)
    }

    private fun showStep(step: CurrentStepUIViewModel) {
        val resources = fragment.resources
        // Known steps name a title resource; other steps carry their readable name instead.
        overlayTitle.text = step.overlayTitle.second ?: resources.getString(step.overlayTitle.first)
        stepTitle?.text = when (val stepText = step.stepText) {
            is IdentificationStepTextViewModelStepIsDefined -> resources.getString(stepText.title)
            is IdentificationStepTextViewModelStepIsNotDefined -> stepText.formattedStepName
            is IdentificationAdditionalStepTextViewModelStepIsDefined -> stepText.name
        }
        // Unused message parts are 0.
        stepMessage?.text = step.previewMessageParts.filter { it != 0 }
            .joinToString(" ") { resources.getString(it) }

        // The face step has a negative aspect ratio; documents get a frame of their ratio.
        if (step.aspectRatio > 0) {
            documentFrame.doOnLayout {
                val params = documentFrame.layoutParams
                params.height = (documentFrame.width / step.aspectRatio).toInt()
                documentFrame.layoutParams = params
            }
        }
        uploadPhotoButton.visibility = if (step.canUpload) View.VISIBLE else View.INVISIBLE
        showInstructions(step.instruction, step.canUpload)
    }

    /**
     * Joins the instruction top sheet to the step. Each setInstructionsState call adds another
     * observer of the instruction list, so it runs only when the instruction changes.
     */
    private fun showInstructions(instruction: InstructionEnum, canUpload: Boolean) {
        if (instruction == currentInstruction) return
        currentInstruction = instruction

        instructionViewModel.currentInstruction = instruction
        instructionsController.resetInstructions()
        instructionsController.setInstructionsState(instruction != InstructionEnum.INSTRUCTION_NOT_NEEDED, canUpload)
        instructionsController.handleInstructionType(instruction)
        if (isFaceCamera) {
            instructionsController.applyBackButtonStyle(stepMessage)
        } else {
            instructionsController.applyCameraTextStyle(stepMessage)
        }
    }

    private fun takePhoto() {
        // One photo at a time; the button is ignored until the photo has been handed on.
        if (takingPhoto) return
        takingPhoto = true
        viewModel.remoteLogger?.log(
            GallazaLoggingTypeEnum.CAMERASESSION.tag,
            "takePhotoButtonPressed - ${viewModel.documentTypeClass?.currentStep}",
            viewModel.gallazaSettings.token
        )
        LoggingHelper.logCameraSessionEvents("takePhoto pressed, face: $isFaceCamera")
        camera.takePicture().toBitmap().whenAvailable { photo ->
            takingPhoto = false
            if (photo != null) onPhotoTaken(cropToPreview(photo))
        }
    }

    /**
     * Cuts the photo to the part the user saw: the document frame, or the whole preview for the
     * face, which is also mirrored so the selfie looks like the preview.
     */
    private fun cropToPreview(photo: BitmapPhoto): Bitmap {
        val previewSize = CameraViewSize(cameraView.width, cameraView.height)
        return if (isFaceCamera) {
            ImageProcessor.cropPhotoWithFlip(
                photo, previewSize,
                RectF(0f, 0f, cameraView.width.toFloat(), cameraView.height.toFloat()),
                true, CameraLibraryFotoapparat()
            )
        } else {
            val visibleArea = RectF(
                documentFrame.left.toFloat(), documentFrame.top.toFloat(),
                documentFrame.right.toFloat(), documentFrame.bottom.toFloat()
            )
            ImageProcessor.cropPhoto(photo, previewSize, visibleArea, 1.0, CameraLibraryFotoapparat())
        }
    }

    private fun pickPhoto() {
        LoggingHelper.logCameraSessionEvents("uploadPhoto pressed, face: $isFaceCamera")
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        fragment.requireActivity().startActivityForResult(intent, uploadRequestCode)
    }

    private fun navigateBack() {
        viewModel.remoteLogger?.log(
            GallazaLoggingTypeEnum.CAMERASESSION.tag,
            "onBackPressedCameraSession - ${viewModel.documentTypeClass?.currentStep}",
            viewModel.gallazaSettings.token
        )
        (fragment.activity as GallazaMainActivity).navigateBack()
    }
}
