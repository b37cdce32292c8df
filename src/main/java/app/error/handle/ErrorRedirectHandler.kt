/*
 * Turns a failure from the identification flow into an error identifier pushed to the shared
 * ErrorIdentifierStore. onError picks a path from the configured initialization method. With
 * manual redirection, it first fetches a redirect model, applies it, then classifies the error.
 * With a manual token, it classifies the error directly. Other methods store nothing.
 * Classification runs from handleHttpError into handleErrorBody, which reads the status code and
 * response body.
 */
package app.error.handle

import app.error.store.ErrorIdentifierStore
import identification.manual.results.AutoResultsHandler
import identification.manual.results.RedirectModelUseCase
import app.identification.session.IdentificationFailureHandler
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.SdkResponseModels.GallazaErrorResponse
import com.gallaza.gallazaSdk.core.utils.SchedulerProvider
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallaza.idenfysdk.core.networking.models.responseBodies.URLResponse
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import retrofit2.HttpException

/**
 * Handles errors by requesting a redirect model and parsing error responses.
 * This class is responsible for processing errors and storing identifiers.
 */
class ErrorRedirectHandler(
    private val gallazaSettings: GallazaSettings,
    private val libraryLifecycleDisposable: CompositeDisposable,
    private val storeGallazaError: ErrorIdentifierStore,
    private val getRedirectModelUseCase: RedirectModelUseCase,
    private val rxJavaUtils: SchedulerProvider,
    private val identificationResultsRedirectionModelHandleUseCase: AutoResultsHandler,
    private val updateIdentificationStatusOnErrorEventUseCase: IdentificationFailureHandler
) {

    /**
     * Fetches the redirect model on the IO scheduler and handles the outcome on the main
     * scheduler; the subscription joins the library lifecycle composite, so clearing that
     * composite disposes it.
     */
    private fun requestRedirectModel(error: Throwable) {
        libraryLifecycleDisposable.add(
            getRedirectModelUseCase.execute()
                .subscribeOn(rxJavaUtils.ioScheduler)
                .observeOn(rxJavaUtils.mainScheduler)
                .subscribe(object : Consumer<URLResponse> {
                    override fun accept(response: URLResponse) {
                        identificationResultsRedirectionModelHandleUseCase.applyUrlResponse(response)
                        // After the redirect is applied, the identifier comes from the original
                        // error passed to onError, not from the redirect response.
                        handleHttpError(error)
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable) {
                        // On a failed redirect request, the status update runs first, and the
                        // identifier then comes from the redirect request's own error e, not the
                        // original one.
                        updateIdentificationStatusOnErrorEventUseCase.failIfNotApproved()
                        handleHttpError(e)
                    }
                })
        )
    }

    /**
     * Handles HTTP errors
     */
    private fun handleHttpError(e: Throwable) {
        // Any non-HTTP throwable, and any exception while reading an HTTP error (such as a missing
        // response failing the !! check), stores the malformed-JSON identifier.
        if (e is HttpException) {
            try {
                handleErrorBody(e.code(), e.response()!!.errorBody())
            } catch (ignored: Exception) {
                storeIdentifier(ErrorsHelper.MALFORMED_JSON_IDENTIFIER)
            }
        } else {
            storeIdentifier(ErrorsHelper.MALFORMED_JSON_IDENTIFIER)
        }
    }

    /**
     * Parses error response body and extracts error identifier
     */
    private fun handleErrorBody(responseCode: Int, responseBody: ResponseBody?) {
        // Status codes pick the identifier: 404 with a valid body stores that body's identifier,
        // 503 stores the server-error identifier, and a code below 300 matches neither branch and
        // stores nothing.
        when {
            responseCode in 300..499 -> {
                val jsonParser = JsonParser()

                try {
                    // string() reads the body; any failure parsing it or mapping it to
                    // GallazaErrorResponse lands in the catch below and stores the malformed-JSON
                    // identifier.
                    val jsonObject = responseBody?.string().let { jsonParser.parse(it) }
                    val gallazaResponseErrorModel = GsonBuilder()
                        .setLenient()
                        .create().fromJson(jsonObject, GallazaErrorResponse::class.java)
                    storeIdentifier(gallazaResponseErrorModel.identifier)
                } catch (e: Exception) {
                    storeIdentifier(ErrorsHelper.MALFORMED_JSON_IDENTIFIER)
                }
            }

            responseCode >= 500 -> {
                storeIdentifier(ErrorsHelper.GALLAZA_SERVER_ERROR_IDENTIFIER)
            }
        }
    }

    private fun storeIdentifier(identifier: String) {
        storeGallazaError.storeIdentifier(identifier)
    }

    /**
     * Entry point; the AUTOMATIC_WITH_MANUAL_REDIRECTION branch is asynchronous, so its identifier
     * is stored only once the redirect request completes.
     */
    fun onError(error: Throwable) {
        when (gallazaSettings.gallazaInitializationMethod) {
            GallazaInitializationMethod.AUTOMATIC_WITH_MANUAL_REDIRECTION -> {
                requestRedirectModel(error)
            }
            GallazaInitializationMethod.MANUAL_SDK_AUTHENTICATION_TOKEN -> {
                handleHttpError(error)
            }
            else -> {
            }
        }
    }
}
