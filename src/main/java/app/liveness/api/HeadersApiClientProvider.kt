/*
 * Builds the Retrofit LivenessApi client, and each request it sends carries the SDK's
 * authorization, source, step and app-version headers. createApiService takes an OkHttpClient from
 * createHttpClient and binds it to ApiClientProvider.baseUrl() with lenient Gson and RxJava2
 * adapters. That client has 300-second timeouts, certificate pinning when
 * GallazaSettings.sslPinning is set, and HeadersNetworkInterceptor. Each call builds a new client,
 * but the Gson and logging instances are shared by all of them.
 */
package app.liveness.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.network.api.ApiClientProvider
import app.network.api.BuildConfig
import app.network.api.Config
import app.network.api.GallazaDataManager
import com.gallaza.gallazaSdk.CoreSdkInitialization.GallazaSettings
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import okhttp3.CertificatePinner
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HeadersApiClientProvider {

    /**
     * Lenient parsing lets Gson accept loosely formed JSON, such as unquoted names, instead of
     * throwing.
     */
    private val gson: Gson = GsonBuilder().setLenient().create()
    /**
     * Logs request and response lines with their headers, but not their bodies.
     */
    private val headersLoggingInterceptor = HttpLoggingInterceptor()
        .setLevel(HttpLoggingInterceptor.Level.HEADERS)

    fun createApiService(gallazaSettings: GallazaSettings): LivenessApi {
        val httpClient = createHttpClient(gallazaSettings)
        // Retrofit uses the first call adapter factory that handles a return type, so Rx calls
        // from this service subscribe on Schedulers.io().
        val retrofit = Retrofit.Builder()
            .baseUrl(ApiClientProvider.baseUrl())
            .client(httpClient)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()

        return retrofit.create(LivenessApi::class.java)
    }

    private fun createHttpClient(gallazaSettings: GallazaSettings): OkHttpClient {
        val httpClientBuilder = OkHttpClient.Builder().run {
            connectTimeout(300L, TimeUnit.SECONDS)
                    .writeTimeout(300L, TimeUnit.SECONDS)
                    .readTimeout(300L, TimeUnit.SECONDS)
        }

        // The build type is fixed when the SDK is compiled.
        when ("release") {
            "release" -> {
                if (gallazaSettings.sslPinning) {
                    // Pins only this literal host, so if ApiClientProvider.BASE_URL_PROPERTY
                    // points the base URL at another host, connections to it are not pinned.
                    httpClientBuilder.certificatePinner(createCertificatePinner("ivs.verification.example"))
                }
            }
            "debug" -> {
                httpClientBuilder.addInterceptor(headersLoggingInterceptor)
            }
            "debug_prod" -> {
                if (gallazaSettings.sslPinning) {
                    httpClientBuilder.certificatePinner(createCertificatePinner("ivs.verification.example"))
                }
                httpClientBuilder.addInterceptor(headersLoggingInterceptor)
            }
        }

        // A network interceptor runs once for each request put on the wire, so every retried or
        // redirected request gets its headers rewritten again.
        return httpClientBuilder
                .retryOnConnectionFailure(true)
                .addNetworkInterceptor(HeadersNetworkInterceptor)
                .build()
    }

    /**
     * A connection to host succeeds only if one of these SHA-256 public-key pins matches a
     * certificate in the server's chain; otherwise the call fails with an SSL error.
     */
    private fun createCertificatePinner(host: String): CertificatePinner =
            CertificatePinner.Builder()
                    .add(host, "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
                    .add(host, "sha256/w2PRYGJs74IAVywp76tgqTzBJQuAR4F4Z5hY8Ln9zS8=")
                    .add(host, "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
                    .add(host, "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
                    .build()

    object HeadersNetworkInterceptor : Interceptor {

        private const val BASIC_AUTH_HEADER = "Basic %s"

        override fun intercept(chain: Interceptor.Chain): Response {
            // Sends a copy of the request with the same method, body and URL, and only its headers
            // rewritten.
            return chain.proceed(chain.request().newBuilder().also {
                it.method(chain.request().method(), chain.request().body())
                // Removing each header before adding it leaves exactly one value, and that value
                // replaces any the caller set.
                it.removeHeader(Config.Network.HEADER_AUTHORIZATION)
                it.addHeader(
                        Config.Network.HEADER_AUTHORIZATION,
                        String.format(BASIC_AUTH_HEADER, GallazaDataManager.gallazaEncodedBasicAuth))
                it.removeHeader(Config.Network.HEADER_X_SOURCE)
                it.addHeader(
                        Config.Network.HEADER_X_SOURCE,
                        Config.Network.CLIENT_NAME)
                it.removeHeader(Config.Network.HEADER_STEP_ID)
                it.addHeader(
                        Config.Network.HEADER_STEP_ID,
                        GallazaDataManager.currentStepId)
                it.removeHeader(Config.Network.HEADER_APP_VERSION_CODE)
                it.addHeader(Config.Network.HEADER_APP_VERSION_CODE, BuildConfig.VERSION_CODE.toString())
                it.removeHeader(Config.Network.HEADER_APP_VERSION_NAME)
                it.addHeader(Config.Network.HEADER_APP_VERSION_NAME, BuildConfig.VERSION_NAME)
            }.url(chain.request().url().newBuilder().build()).build())
        }
    }
}
