/*
 * Calls the SDK's loaders, use cases and Retrofit services directly against one VerificationServer
 * shared by the whole class, with no activity or UI. Each test registers its own token on the
 * server and builds fresh clients and stores from that token. It then reads the server's stored
 * identification to see what the calls changed. The RxJavaUtils schedulers are trampolines. The
 * unknown-token test swaps the computation scheduler for a TestScheduler so it can advance retry
 * delays by hand. The liveness services are awaited because they answer on their io scheduler.
 */
package app.network

import app.auth.request.AuthTokenSource
import app.countries.domain.GetCountriesListUseCase
import app.countries.domain.GetCountryByIpUseCase
import app.documents.domain.DocumentSelectionDataLoader
import app.documents.domain.DocumentTypesLoader
import app.documents.domain.PartnerInfoLoader
import app.documents.domain.PartnerInfoMapper
import app.documents.domain.UserDetailsStoreImpl
import app.error.handle.ErrorRedirectHandler
import app.error.parse.ErrorResponseParser
import app.error.store.ErrorIdentifierStore
import app.flow.view.DocumentScanView
import app.identification.model.IdentificationUserDetails
import app.identification.session.IdentificationFailureHandler
import app.identification.session.StartSessionUseCase
import app.identification.status.AutoIdentificationStatusCallback
import app.liveness.api.HeadersApiClientProvider
import app.network.api.ApiClientProvider
import app.network.api.OptionalApiClientProvider
import app.session.request.SessionPayload
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus
import com.gallaza.gallazaSdk.core.utils.PresignedFormBuilder
import com.gallaza.gallazaSdk.core.utils.RxJavaUtils
import com.gallaza.gallazaSdk.innersdkinitialization.GallazaInitializationMethod
import com.gallaza.gallazaSdk.liveness.idcheck.domain.usecases.GetLivenessSessionTokenUseCase
import com.gallaza.idenfysdk.core.domain.networkrepo.ErrorsHelper
import com.gallaza.idenfysdk.core.internal.settings.GallazaInternalSettings
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeEnum
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest
import com.gallaza.idenfysdk.core.networking.models.requestBodies.DocumentTypeRequest
import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck
import com.gallaza.idenfysdk.core.networking.models.requestBodies.S3RequestData
import com.gallaza.idenfysdk.core.networking.models.requestBodies.StreamPost
import com.gallaza.idenfysdk.core.networking.models.responseBodies.IssuingCountryInPartnerInfo
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfoDTO
import identification.manual.results.AutoResultsHandler
import identification.manual.results.RedirectUrlProvider
import identification.store.IdentificationCallbacksRepository
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.BehaviorSubject
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import verificationserver.TokenSettings
import verificationserver.VerificationServer
import java.lang.reflect.Proxy
import java.util.Base64
import java.util.concurrent.TimeUnit

/** The SDK's own use cases against the stand-in verification server, reached through ApiClientProvider's base-URL setting. */
@RunWith(RobolectricTestRunner::class)
class SdkAgainstVerificationServerTest {
    companion object {
        private lateinit var server: VerificationServer

        @BeforeClass @JvmStatic
        fun startServer() {
            server = VerificationServer.start()
            // Set before any test creates a client, so the services built below point at this
            // server's URL.
            System.setProperty(ApiClientProvider.BASE_URL_PROPERTY, server.url())
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            // Cleared before stopping because the property is JVM-wide; otherwise later classes in
            // the same run would get a stopped server's URL.
            System.clearProperty(ApiClientProvider.BASE_URL_PROPERTY)
            server.stop()
        }
    }

    /**
     * Both schedulers are trampolines, so work handed to them runs on the calling thread, and a
     * call like startSession has finished its trampolined steps when it returns.
     */
    private val rx = RxJavaUtils(Schedulers.trampoline(), Schedulers.trampoline())

    /**
     * A new store per call, holding the token's settings and default internal settings.
     */
    private fun settingsProvider(token: String) = UserDetailsStoreImpl().apply { applySettings(GallazaSettings(token), GallazaInternalSettings()) }

    private fun api(token: String) = ApiClientProvider.createApiService(GallazaSettings(token))

    @Test
    fun loadersReadTheDocumentTypesAndPartnerInfoOfTheToken() {
        // liveness and skipCountrySelection show up below as zoomLiveliness and
        // skipCountrySelection in the mapped partner info.
        server.registerToken("docs", TokenSettings.defaults().apply { liveness = true; skipCountrySelection = true })
        val types = DocumentTypesLoader(api("docs"), settingsProvider("docs")).getDocumentTypes().blockingGet()
        assertEquals(listOf(DocumentTypeEnum.ID_CARD, DocumentTypeEnum.PASSPORT), types.map { it.type })
        // These are the steps of the first type, the ID card.
        assertEquals(listOf("FRONT", "BACK", "FACE"), types[0].stepEnums)

        val info = PartnerInfoMapper.toPartnerInfo(PartnerInfoLoader(api("docs"), settingsProvider("docs")).getPartnerInfo().blockingGet())
        assertTrue(info.zoomLiveliness && info.skipCountrySelection && info.showInstruction && !info.reviewFailed)
        assertEquals(IssuingCountryInPartnerInfo.IssuingCountryNotProvided, info.country)

        // Loaded off the main thread, where the countries' LiveData is only posted, the data still comes whole.
        val data = Single.defer { DocumentSelectionDataLoader(GetCountriesListUseCase(), DocumentTypesLoader(api("docs"), settingsProvider("docs")),
            PartnerInfoLoader(api("docs"), settingsProvider("docs")), GetCountryByIpUseCase(api("docs"))).loadScreenData() }.subscribeOn(Schedulers.io()).blockingGet()
        // defer builds the loader inside the subscription, so construction as well as loading runs
        // on the io thread.
        assertTrue(data.countries.isNotEmpty())
    }

    @Test
    fun startSessionStartsItAndSetsThePlatform() {
        val identification = server.registerToken("session", TokenSettings.defaults())
        var sessionStartedCalled = false
        // A dynamic proxy for the view that records onSessionStarted and returns null for every
        // call; that null would throw for any view method with a primitive return type.
        val view = Proxy.newProxyInstance(DocumentScanView::class.java.classLoader, arrayOf(DocumentScanView::class.java)) { _, method, _ ->
            if (method.name == "onSessionStarted") sessionStartedCalled = true
            null
        } as DocumentScanView
        val provider = settingsProvider("session")
        val info = PartnerInfoMapper.toPartnerInfo(PartnerInfoLoader(api("session"), provider).getPartnerInfo().blockingGet())
        val details = IdentificationUserDetails(info, provider.getGallazaSettings(), provider, emptyList())

        // The RecordingStore is not read here; the use case only needs some handler.
        StartSessionUseCase(api("session"), details, errorHandler("session", RecordingStore()), view, rx).startSession("session", CompositeDisposable())

        assertTrue(sessionStartedCalled && identification.sessionStarted)
        // The session start carries the platform, which the server records as PHONE.
        assertEquals("PHONE", identification.platform)
    }

    @Test
    fun anUnknownTokenEndsInTheTokenError() {
        // Retry delays run on the computation scheduler, which is replaced here by a clock that
        // moves only when advanced; the finally block resets the plugins for the other tests.
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            val store = RecordingStore()
            val provider = settingsProvider("unknown")
            // Partner info is mapped from an empty DTO rather than loaded with the unknown token.
            val details = IdentificationUserDetails(PartnerInfoMapper.toPartnerInfo(PartnerInfoDTO()),
                provider.getGallazaSettings(), provider, emptyList())
            StartSessionUseCase(api("unknown"), details, errorHandler("unknown", store), noView, rx).startSession("unknown", CompositeDisposable())
            clock.advanceTimeBy(10, TimeUnit.SECONDS) // the use case's five retries, a second apart
            // The handler stored the token error identifier, which is the value the
            // BehaviorSubject now holds.
            assertEquals(ErrorsHelper.TOKEN_NOT_VALID_IDENTIFIER, store.identifierSubject.value)

            // test() subscribes without blocking, because the retries wait on the test clock.
            val failed = DocumentTypesLoader(api("unknown"), provider).getDocumentTypes().test()
            clock.advanceTimeBy(30, TimeUnit.SECONDS)
            // single requires exactly one error, and the parser turns it back into the token error
            // identifier.
            assertEquals(ErrorsHelper.TOKEN_NOT_VALID_IDENTIFIER, ErrorResponseParser().parseError(failed.errors().single()))
        } finally {
            RxJavaPlugins.reset()
        }
    }

    @Test
    fun resultIsComputedFromTheStoredPhotosAndTheLicenceIsRefused() {
        // A processing time of zero makes the result read FINISHED straight after startProcess.
        val identification = server.registerToken("result", TokenSettings.defaults().apply { processingMillis = 0 })
        val api = api("result")
        // The 64 bytes give 88 Base64 characters, and the MIME encoder breaks lines at 76, so the
        // stored photo string carries a line break.
        val photo = Base64.getMimeEncoder().encodeToString(ByteArray(64) { it.toByte() })
        api.startSession(AuthTokenRequest("result")).blockingGet()
        api.setDocumentType(DocumentTypeRequest("ID_CARD")).blockingGet()
        api.storeStream(StreamPost("result", photo, "FRONT")).blockingGet()
        val form = api.getUploadUrl(S3RequestData("FACE")).blockingGet()
        // The !! fails at once if no form fields can be built from the upload form.
        val parts = PresignedFormBuilder().buildFormFields(form)!!
        parts["file"] = RequestBody.create(MediaType.parse("image/*"), ByteArray(32) { 7 })
        // The file part is uploaded to the form's URL, and the server records FACE as arriving by
        // the presigned route.
        assertTrue(api.uploadPartsConnectionClose(parts, form.url).blockingGet().isSuccessful)
        assertEquals("presigned", identification.photos["FACE"]!!.via)

        assertTrue(api.startProcess(AuthTokenRequest("result")).blockingGet().hasSkipWaitingForResultsSet().not())
        val result = api.getResult(AuthTokenRequest("result")).blockingGet()
        assertEquals("FINISHED", result.processingStatus)
        assertEquals("DENIED", result.identificationStatus)
        // These are the retake flags for front, back and face as the server derived them from the
        // stored FRONT and FACE.
        assertEquals(listOf(true, false, true), listOf(result.retakeSteps.front, result.retakeSteps.back, result.retakeSteps.face))
        val redirect = api.getRedirectUrl(AuthTokenRequest("result")).blockingGet()
        assertFalse(redirect.success!!)
        assertEquals("https://partner.example/done", redirect.redirectUrl)

        val licence = api.getLivenessLicense().test()
        // The liveness licence is refused with 403, which surfaces as Retrofit's HttpException.
        assertEquals(403, (licence.errors().single() as HttpException).code())
    }

    @Test
    fun livenessCallsOfTheOtherTwoProvidersAreAnsweredFromTheirInput() {
        val identification = server.registerToken("live", TokenSettings.defaults().apply { liveness = true })
        val image = Base64.getEncoder().encodeToString(ByteArray(16) { 1 })
        val liveness = HeadersApiClientProvider.createApiService(GallazaSettings("live"))
        // The session token from the use case is reused in the enroll payload below.
        val sessionToken = GetLivenessSessionTokenUseCase(liveness).getSessionToken("live").blockingGet().sessionToken
        // The liveness providers' calls run on their io scheduler, not on the subscribing thread.
        assertNotSame(Thread.currentThread(), liveness.requestSessionToken(AuthTokenRequest("live")).map { Thread.currentThread() }.blockingGet())
        // Enrolling under ref-1 registers the reference that the ID scan below points to.
        liveness.enroll(SessionPayload("live", sessionToken, image, arrayOf(image), image, "ref-1")).blockingGet()
        val idScan = """{"externalDatabaseRefID":"ref-1","idScan":"$image","idScanFrontImage":"$image","authToken":"live"}"""
        liveness.verifyId(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), idScan)).blockingGet()
        // The enroll and the ID scan together leave exactly LIVENESS and FRONT stored.
        assertEquals(setOf("LIVENESS", "FRONT"), identification.photos.keys)

        val unknownRef = idScan.replace("ref-1", "ref-2")
        // await is needed because the error arrives on another thread; an unknown reference is
        // answered with 400.
        assertEquals(400, (liveness.verifyId(RequestBody.create(MediaType.parse("application/json"), unknownRef)).test().await().errors().single() as HttpException).code())
        assertNotSame(Thread.currentThread(), OptionalApiClientProvider.createOptionalApiService(GallazaSettings("live"))
            .verifyLiveness(LivenessCheck("live", image, arrayOf(image), image)).map { Thread.currentThread() }.blockingGet())
        // verifyLiveness ran after the enroll, so LIVENESS now records the verify route.
        assertEquals("verify", identification.photos["LIVENESS"]!!.via)
    }

    private class RecordingStore : ErrorIdentifierStore {
        override val identifierSubject: BehaviorSubject<String> = BehaviorSubject.create()
        /**
         * A BehaviorSubject keeps the last identifier, so tests can read it through value after
         * the call.
         */
        override fun storeIdentifier(identifier: String) = identifierSubject.onNext(identifier)
    }

    /**
     * Ignores every call; used where the view's callbacks are not checked.
     */
    private val noView = Proxy.newProxyInstance(DocumentScanView::class.java.classLoader, arrayOf(DocumentScanView::class.java)) { _, _, _ -> null } as DocumentScanView

    /** The SDK's error handler in manual-token mode: it stores the identifier the error parser reads. */
    private fun errorHandler(token: String, store: ErrorIdentifierStore): ErrorRedirectHandler {
        val settings = GallazaSettings(token).apply { gallazaInitializationMethod = GallazaInitializationMethod.MANUAL_SDK_AUTHENTICATION_TOKEN }
        // Callbacks that ignore every call, since no test here reads them.
        val callbacks = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IdentificationCallbacksRepository::class.java)) { _, _, _ -> null } as IdentificationCallbacksRepository
        return ErrorRedirectHandler(settings, CompositeDisposable(), store,
            RedirectUrlProvider(api(token), rx, object : AuthTokenSource { override fun createAuthRequest() = AuthTokenRequest(token) }),
            rx, AutoResultsHandler(object : AutoIdentificationStatusCallback {
                // The auto-identification status is dropped.
                override fun onAutoIdentificationStatus(internalAutoIdentificationStatus: AutoIdentificationStatus) = Unit
            }), IdentificationFailureHandler(callbacks))
    }
}
