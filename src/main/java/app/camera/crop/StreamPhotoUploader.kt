package app.camera.crop

import app.error.handle.ErrorRedirectHandler
import app.flow.view.DocumentScanView
import app.identification.model.IdentificationUserDetails
import app.network.api.ApiService
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.networking.models.requestBodies.StreamPost
import io.reactivex.disposables.CompositeDisposable

/**
 * Uploads a photo through the legacy stream endpoints.
 */
class StreamPhotoUploader(
    private val apiService: ApiService,
    private val libraryLifecycleDisposable: CompositeDisposable,
    private val handleErrorUseCase: ErrorRedirectHandler,
    val documentScanView: DocumentScanView,
    private val userDetailsService: IdentificationUserDetails,
    private val rxJavaUtils: RxJavaUtils,
) : DocumentStepListener {

    /**
     * @param checkList List of Steps that we need to upload
     *
     * @param base64 A byte array converted to base64 and wrapped in a string
     *
     * @param step A specific step for upload
     **/
    override fun onStepsReady(
        checkList: List<CombinedStep>,
        base64: String,
        step: String,
        isUpload: Boolean,
    ) {
        // The same hash is registered and passed to onPhotoUploaded with the response, so
        // both identify this photo by it. Equal base64 strings always give equal hashes.
        val stepHashCode = base64.hashCode()
        documentScanView.registerUpload(stepHashCode)

        val streamPost = StreamPost(
            token = userDetailsService.gallazaSettings.token,
            image = base64,
            position = step
        )

        // Only the endpoint differs between the two branches. The retry, the schedulers and both
        // handlers are the same, so a change to one branch should also be made to the other.
        if (isUpload) {
            // The request is held by the library lifecycle disposable, so clearing it cancels the
            // request and its callbacks do not run.
            libraryLifecycleDisposable.add(
                apiService.storeUpload(streamPost)
                    .retryWhenError(5, 2L, false)
                    .subscribeOn(rxJavaUtils.schedulersIO)
                    .observeOn(rxJavaUtils.schedulersMain)
                    .subscribe(
                        { response ->
                            documentScanView.onPhotoUploaded(
                                response,
                                checkList,
                                stepHashCode,
                                step
                            )
                        },
                        { e ->
                            handleErrorUseCase.onError(e)
                        }
                    )
            )
        } else {
            libraryLifecycleDisposable.add(
                apiService.storeStream(streamPost)
                    .retryWhenError(5, 2L, false)
                    .subscribeOn(rxJavaUtils.schedulersIO)
                    .observeOn(rxJavaUtils.schedulersMain)
                    .subscribe(
                        { response ->
                            documentScanView.onPhotoUploaded(
                                response,
                                checkList,
                                stepHashCode,
                                step
                            )
                        },
                        { e ->
                            handleErrorUseCase.onError(e)
                        }
                    )
            )
        }
    }
}
