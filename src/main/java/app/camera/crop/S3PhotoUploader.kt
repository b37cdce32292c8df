package app.camera.crop

import app.camera.retry.retry
import app.flow.view.DocumentScanView
import app.network.api.ApiService
import com.gallaza.gallazaSdk.core.utils.PresignedUrlModelFormatter
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.idenfysdk.core.extensions.rxextensions.retryWhenError
import com.gallaza.idenfysdk.core.models.documentTypeData.CombinedStep
import com.gallaza.idenfysdk.core.networking.models.requestBodies.S3RequestData
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.HttpException
import retrofit2.Response
import java.io.File

/**
 * Uploads a cropped photo to the S3 service.
 *
 * If uploading to S3 service fails, it will upload it to the legacy service.
 */
class S3PhotoUploader(
    val apiService: ApiService,
    private val uploadPhotoToLegacyUseCase: DocumentStepListener,
    private val presignedUrlModelFormatter: PresignedUrlModelFormatter,
    val documentScanView: DocumentScanView,
    private val rxJavaUtils: RxJavaUtils,
) : StepUploadListener {

    /**
     * Uploads previously cropped image to S3 service.
     *
     * @param compositeDisposable All disposables that are currently in use and need to be disposed
     *
     * @param s3RequestData S3 Request data that is submitted to get an url
     *
     * @param image Cropped image file which is obtained after the document has been successfully captured and cropped
     *
     * @param base64 A byte array converted to base64 and wrapped in a string
     *
     * @param stepList List of Steps that we need to upload
     *
     * @param isUpload Selects the upload url endpoint instead of the stream url endpoint
     **/
    override fun uploadCroppedPhoto(
        compositeDisposable: CompositeDisposable,
        s3RequestData: S3RequestData,
        image: File,
        base64: String,
        stepList: List<CombinedStep>,
        isUpload: Boolean,
    ) {
        // The legacy uploader computes the same hash from the same base64. After a fallback, its
        // progress value still matches the one stored here.
        val stepHashCode = base64.hashCode()
        documentScanView.registerUpload(stepHashCode)

        // Each true emission of sessionStartedSubject starts a new URL request and upload. False values
        // are filtered out, so nothing happens until the first true value.
        compositeDisposable.add(
            documentScanView
                .sessionStartedSubject
                .subscribeOn(rxJavaUtils.schedulersIO)
                .filter(TrueOnlyPredicate)
                .flatMapSingle {
                    if (isUpload) {
                        apiService.getUploadUrl(s3RequestData)
                            .subscribeOn(rxJavaUtils.schedulersIO)
                            .retryWhenError(5, 2L, false)
                    } else {
                        apiService.getStreamUrl(s3RequestData)
                            .subscribeOn(rxJavaUtils.schedulersIO)
                            .retryWhenError(5, 2L, false)
                    }
                }.flatMapSingle { presignedUrlModel ->

                    // Send the photo to the presigned S3 url
                    val requestParts = presignedUrlModelFormatter.format(presignedUrlModel)
                    requestParts!!["file"] = RequestBody.create(MediaType.parse("image/*"), image)

                    val uploadUrl = presignedUrlModel.url

                    apiService.uploadPartsConnectionClose(
                        requestParts,
                        uploadUrl
                    )
                        .subscribeOn(rxJavaUtils.schedulersIO)
                        .map(ResponseSuccessCheck)
                        .retry(5, 1L, true, rxJavaUtils.schedulersIO)
                }
                .observeOn(rxJavaUtils.schedulersMain)
                .subscribe(
                    { response ->
                        documentScanView.onPhotoUploaded(
                            response,
                            stepList,
                            stepHashCode,
                            s3RequestData.step
                        )
                    },
                    {
                        // Any error ends here and sends the photo to the legacy endpoints instead.
                        // This covers the URL request, the S3 upload, the status check and a null
                        // from the formatter, each after its retries are used up. The same
                        // isUpload choice is passed on.
                        uploadPhotoToLegacyUseCase.onStepsReady(
                            stepList,
                            base64,
                            s3RequestData.step,
                            isUpload
                        )
                    }
                )
        )
    }

    /**
     * Retrofit delivers non-2xx responses as normal values. Throwing HttpException turns them into
     * errors, so retry and the legacy fallback also act on rejected uploads.
     */
    private object ResponseSuccessCheck : Function<Response<ResponseBody>, Response<ResponseBody>> {
        override fun apply(response: Response<ResponseBody>): Response<ResponseBody> {
            val rawResponse = response.raw()

            if (!rawResponse.isSuccessful) {
                throw HttpException(response)
            }
            return response
        }
    }

    /**
     * Used to exclude all false values from the observable.
     */
    private object TrueOnlyPredicate : Predicate<Boolean> {
        override fun test(it: Boolean): Boolean = it
    }
}
