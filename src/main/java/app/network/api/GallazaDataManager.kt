package app.network.api

/**
 * Process-wide values the network interceptors read on every request.
 */
object GallazaDataManager {
    /**
     * Base64-encoded "key:secret" credentials, sent as "Basic <value>".
     */
    @Volatile
    var gallazaEncodedBasicAuth: String = ""

    /**
     * Id of the identification step being worked on, sent with each request.
     */
    @Volatile
    var currentStepId: String = ""
}
