/*
 * Tracks the upload state of each photo step and publishes it, with a percentage, through one
 * LiveData. updateSteps has to run before the first updatePhotoStatus, because the step count
 * comes from the lateinit uploadsStepsList. Each status update records an Uploading or Uploaded
 * state under the photo type string, recomputes progress from the whole map and posts either
 * InProgress or UploadsFinished. onRetry swaps in an empty model and sets Reset; onFinish does the
 * same and then sets UploadsFinished at 100.
 */
package app.identification.results.state

import androidx.lifecycle.MutableLiveData
import app.results.viewmodel.IdentificationResultsViewModel
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState.IdentificationResultsStatus
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState.Uploaded
import com.gallaza.gallazaSdk.identificationresults.presentation.state.IdentificationResultsUploadedPhotosState.Uploading
import com.gallaza.gallazaSdk.identificationresults.presentation.state.ResultsState
import com.gallaza.idenfysdk.core.extensions.livedataextensions.default
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.models.documentTypeData.Step
import com.gallazaSdk.R

class UploadedPhotosPresenterImpl : IdentificationResultsActions {

    /**
     * The map is a LinkedHashMap, so states keep the order in which each step first reported.
     */
    private var uploadProgress = IdentificationResultsViewModel(LinkedHashMap())
    /**
     * Starts at Reset with its own empty model, separate from uploadProgress.
     */
    private val uploadState: MutableLiveData<ResultsState<IdentificationResultsViewModel>> = MutableLiveData<ResultsState<IdentificationResultsViewModel>>().default(ResultsState.Reset(IdentificationResultsViewModel(LinkedHashMap())))
    lateinit var uploadsStepsList: List<CombinedStep>

    override fun getResultsLiveData(): MutableLiveData<ResultsState<IdentificationResultsViewModel>> {
        return uploadState
    }

    override fun updatePhotoStatus(uploadedPhotoType: String, status: IdentificationResultsStatus) {
        // Unknown photo types fall back to the generic document analysis text; SECOND_UTILITY_BILL
        // is matched by jsonName, the rest by toString().
        val descriptionId: Int = when (uploadedPhotoType) {
            Step.PASSPORT_COVER.toString() -> R.string.gallaza_identification_results_title_additional_info_uploading_passport_cover_photo
            Step.UTILITY_BILL.toString() -> R.string.gallaza_identification_results_title_additional_info_uploading_proof_of_address_photo
            Step.SECOND_UTILITY_BILL.jsonName -> R.string.gallaza_identification_results_title_additional_info_uploading_second_proof_of_address_photo
            Step.FRONT.toString() -> R.string.gallaza_identification_results_title_additional_info_uploading_front_document_photo
            Step.BACK.toString() -> R.string.gallaza_identification_results_title_additional_info_uploading_back_document_photo
            Step.FACE.toString() -> R.string.gallaza_identification_results_title_additional_info_uploading_face_document_photo
            Step.LIVENESS.toString() -> R.string.gallaza_identification_results_title_additional_info_uploading_liveness_document_photo
            else -> R.string.gallaza_document_and_face_camera_results_document_analysis_description
        }

        // Callers send LOADING and SUCCESS; they count the same as UPLOADING and UPLOADED. Progress
        // is republished in every case.
        when (status) {
            IdentificationResultsStatus.UPLOADING, IdentificationResultsStatus.LOADING -> {
                uploadProgress.uploadedPhotosStatesDictionary[uploadedPhotoType] =
                    Uploading(descriptionId)
            }

            IdentificationResultsStatus.UPLOADED, IdentificationResultsStatus.SUCCESS -> {
                uploadProgress.uploadedPhotosStatesDictionary[uploadedPhotoType] = Uploaded(R.string.gallaza_empty_string)
            }

            else -> {}
        }

        val totalStepCount = uploadsStepsList.size
        // uploadsStepsList must not be empty, since its size is the divisor. Integer division:
        // with 3 steps each finished one adds 100 / 3 = 33, so all three give 99.
        val stepProgressValue = 100 / totalStepCount
        var finishedUploadsCount = 0
        var calculatedProgressSum = 0

        for (stepType in uploadProgress.uploadedPhotosStatesDictionary.keys) {

            // Uploads only count once every step has reported a state
            if (uploadProgress.uploadedPhotosStatesDictionary[stepType] is Uploaded && totalStepCount == uploadProgress.uploadedPhotosStatesDictionary.keys.size) {
                finishedUploadsCount = finishedUploadsCount.inc()
                calculatedProgressSum += stepProgressValue
            }

        }

        // postValue may be called from any thread; if several posts arrive before the main thread
        // runs, observers see only the last one.
        if (finishedUploadsCount == totalStepCount) {
            uploadState.postValue(ResultsState.UploadsFinished(uploadProgress.copy(progressOfSuccess = calculatedProgressSum)))
        } else {
            uploadState.postValue(ResultsState.InProgress(uploadProgress.copy(progressOfSuccess = calculatedProgressSum)))
        }
    }

    override fun updateSteps(uploadedPhotos: List<CombinedStep>) {
        uploadsStepsList = uploadedPhotos
    }

    override fun clearResults() {
        // Empties the map in place but posts nothing, so the LiveData keeps its last state, unlike
        // onRetry.
        uploadProgress.uploadedPhotosStatesDictionary.clear()
    }

    override fun onRetry() {
        uploadProgress = IdentificationResultsViewModel(LinkedHashMap())
        // This uses setValue rather than postValue, so it must run on the main thread.
        uploadState.value = ResultsState.Reset(uploadProgress)
    }

    override fun onFinish() {
        onRetry()
        // The final state carries an empty map with progress 100, not the uploads that were
        // tracked.
        uploadState.value = ResultsState.UploadsFinished(IdentificationResultsViewModel(HashMap(), 100))
    }
}
