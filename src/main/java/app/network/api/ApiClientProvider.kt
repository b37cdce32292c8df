package app.network.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import com.gallaza.gallazaSdk.api.logging.GallazaSDKLoggingSettings
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit service for the main API. Every call made through it carries the basic auth,
 * source, step and app version headers added by NetworkInterceptor.
 */
object ApiClientProvider {

    /**
     * Lenient parsing accepts JSON that strict Gson rejects, such as unquoted names or
     * single-quoted strings.
     */
    private val gson: Gson = GsonBuilder().setLenient().create()
    /**
     * Logs full bodies when the settings ask for FULL logging, else nothing (set per client). It is
     * an application interceptor, so it runs before NetworkInterceptor, and the headers added there
     * never appear in its output.
     */
    internal val loggingInterceptor = HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY)

    /** System property that points the SDK at another verification server (tests, local runs). */
    const val BASE_URL_PROPERTY = "gallaza.baseUrl"

    /**
     * The server's address: the [BASE_URL_PROPERTY] setting, read on every call, else the fixed
     * URL. All three providers build their clients on it.
     */
    fun baseUrl(): String = System.getProperty(BASE_URL_PROPERTY, "https://ivs.verification.example/")
            .let { if (it.endsWith("/")) it else "$it/" }

    fun createApiService(gallazaSettings: GallazaSettings): ApiService {
        val httpClient = createHttpClient(gallazaSettings)
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl())
                .client(httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .build()

        return retrofit.create(ApiService::class.java)
    }

    private fun createHttpClient(gallazaSettings: GallazaSettings): OkHttpClient {
        loggingInterceptor.setLevel(if (gallazaSettings.sdkLogging == GallazaSDKLoggingSettings.GallazaSDKLoggingEnum.FULL) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
        val httpClientBuilder = OkHttpClient.Builder().run {
            // Each phase gets 300 seconds (five minutes). A request fails only when a single
            // connect, write or read step runs past that.
            connectTimeout(300L, TimeUnit.SECONDS)
                    .writeTimeout(300L, TimeUnit.SECONDS)
                    .readTimeout(300L, TimeUnit.SECONDS)
        }

        // The build type is fixed when the SDK is compiled.
        when ("release") {
            "release" -> {
                // Without the flag no pinner is set, and the connection relies on the platform's
                // trusted certificates alone.
                if (gallazaSettings.sslPinning) {
                    httpClientBuilder.certificatePinner(createCertificatePinner("ivs.verification.example"))
                }
            }
            "debug" -> {
                httpClientBuilder.addInterceptor(loggingInterceptor)
            }
            "debug_prod" -> {
                if (gallazaSettings.sslPinning) {
                    httpClientBuilder.certificatePinner(createCertificatePinner("ivs.verification.example"))
                }
                httpClientBuilder.addInterceptor(loggingInterceptor)
            }
        }

        // A network interceptor runs once per network attempt. Retried or redirected requests
        // therefore get the headers again, with the step id read at that moment.
        return httpClientBuilder
                .retryOnConnectionFailure(true)
                .addNetworkInterceptor(NetworkInterceptor)
                .build()
    }

    /**
     * The handshake passes if any certificate in the served chain matches any one of these pins.
     * Hosts other than the given one are not pinned.
     */
    private fun createCertificatePinner(host: String): CertificatePinner =
            CertificatePinner.Builder()
                    .add(host, "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
                    .add(host, "sha256/w2PRYGJs74IAVywp76tgqTzBJQuAR4F4Z5hY8Ln9zS8=")
                    .add(host, "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
                    .add(host, "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
                    .build()

    object NetworkInterceptor : Interceptor {

        private const val BASIC_AUTH_HEADER = "Basic %s"

        override fun intercept(chain: Interceptor.Chain): Response {
            val originalRequest = chain.request()
            val urlBuilder = originalRequest.url().newBuilder()
            val requestBuilder = originalRequest.newBuilder().apply {
                method(originalRequest.method(), originalRequest.body())
                // Yields "Basic " followed by the encoded credentials. The value is read on each
                // request, so a later change in GallazaDataManager is picked up without rebuilding
                // the client. Only the API's own host gets them, not a presigned storage URL.
                if (originalRequest.url().host() == HttpUrl.parse(baseUrl())?.host()) addHeader(
                        Config.Network.HEADER_AUTHORIZATION,
                        String.format(BASIC_AUTH_HEADER, GallazaDataManager.gallazaEncodedBasicAuth))
                addHeader(
                        Config.Network.HEADER_X_SOURCE,
                        Config.Network.CLIENT_NAME)
                addHeader(
                        Config.Network.HEADER_STEP_ID,
                        GallazaDataManager.currentStepId
                )
                addHeader(
                        Config.Network.HEADER_APP_VERSION_CODE,
                        BuildConfig.VERSION_CODE.toString())
                addHeader(
                        Config.Network.HEADER_APP_VERSION_NAME,
                        BuildConfig.VERSION_NAME)
            }

            requestBuilder.url(urlBuilder.build())
            return chain.proceed(requestBuilder.build())
        }
    }
}
