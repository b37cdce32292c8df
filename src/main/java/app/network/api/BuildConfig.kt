package app.network.api

/**
 * Version of the SDK, sent in the app version headers.
 */
object BuildConfig {
    const val VERSION_CODE = 1
    const val VERSION_NAME = "1.0.0"
}
