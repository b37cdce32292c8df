/*
 * Builds another LivenessApi client on ApiClientProvider.baseUrl(), set up like
 * HeadersApiClientProvider's but with its own interceptors. createOptionalApiService gets an
 * OkHttpClient from createHttpClient, with 300-second timeouts, certificate pinning when
 * GallazaSettings.sslPinning is set, and OptionalNetworkInterceptor. It then adds lenient Gson and
 * RxJava2 adapters. The interceptor appends authorization, source, step and version headers to
 * every request on the wire, and reads its values from GallazaDataManager each time.
 */
package app.network.api

import com.google.gson.Gson
import com.google.gson.GsonBuilder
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

object OptionalApiClientProvider {

    private val gson: Gson = GsonBuilder().setLenient().create()
    /**
     * Logs full request and response bodies wherever it is added. Its level stays at BODY here,
     * unlike ApiClientProvider, which sets its level from the SDK logging settings.
     */
    private val loggingInterceptor = HttpLoggingInterceptor()
        .setLevel(HttpLoggingInterceptor.Level.BODY)

    fun createOptionalApiService(gallazaSettings: GallazaSettings): LivenessApi {
        val httpClient = createHttpClient(gallazaSettings)
        // The io-scheduler factory comes first, so Retrofit picks it for Rx return types, and
        // calls subscribe on Schedulers.io().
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
                    // The pins bind to this literal host, so a base URL moved to another host
                    // through ApiClientProvider.BASE_URL_PROPERTY is not pinned.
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

        // With retryOnConnectionFailure, OkHttp retries a failed connection itself, and the
        // network interceptor runs again on each attempt.
        return httpClientBuilder
            .retryOnConnectionFailure(true)
            .addNetworkInterceptor(OptionalNetworkInterceptor)
            .build()
    }

    private fun createCertificatePinner(host: String): CertificatePinner =
        CertificatePinner.Builder()
            .add(host, "sha256/JSMzqOOrtyOT1kmau6zKhgT676hGgczD5VMdRMyJZFA=")
            .add(host, "sha256/w2PRYGJs74IAVywp76tgqTzBJQuAR4F4Z5hY8Ln9zS8=")
            .add(host, "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
            .add(host, "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
            .build()

    object OptionalNetworkInterceptor : Interceptor {

        private const val BASIC_AUTH_HEADER = "Basic %s"

        override fun intercept(chain: Interceptor.Chain): Response {
            // addHeader appends rather than replaces, so if the caller already set one of these
            // headers, the request carries two values for it. HeadersNetworkInterceptor instead
            // removes each header first.
            return chain.proceed(chain.request().newBuilder().also { builder ->
                builder.method(chain.request().method(), chain.request().body())
                // The header reads "Basic " plus the encoded credentials, fetched from
                // GallazaDataManager on every request.
                builder.addHeader(
                    Config.Network.HEADER_AUTHORIZATION,
                    String.format(BASIC_AUTH_HEADER, GallazaDataManager.gallazaEncodedBasicAuth)
                )
                builder.addHeader(
                    Config.Network.HEADER_X_SOURCE,
                    Config.Network.CLIENT_NAME
                )
                // The step id is read on each request, so it follows whatever step
                // GallazaDataManager holds at send time.
                builder.addHeader(
                    Config.Network.HEADER_STEP_ID,
                    GallazaDataManager.currentStepId
                )
                // The version code is turned into text because header values are strings.
                builder.addHeader(
                    Config.Network.HEADER_APP_VERSION_CODE,
                    BuildConfig.VERSION_CODE.toString()
                )
                builder.addHeader(
                    Config.Network.HEADER_APP_VERSION_NAME,
                    BuildConfig.VERSION_NAME
                )
            }.url(chain.request().url().newBuilder().build()).build())
        }
    }
}
