package app.network.api

/**
 * Constants shared by the API clients.
 */
object Config {
    /**
     * Names and values of the headers the network interceptors add to every request.
     */
    object Network {
        const val HEADER_AUTHORIZATION = "Authorization"
        const val HEADER_X_SOURCE = "X-Source"
        const val CLIENT_NAME = "android-sdk"
        const val HEADER_STEP_ID = "X-Step-Id"
        const val HEADER_APP_VERSION_CODE = "X-App-Version-Code"
        const val HEADER_APP_VERSION_NAME = "X-App-Version-Name"
    }
}
