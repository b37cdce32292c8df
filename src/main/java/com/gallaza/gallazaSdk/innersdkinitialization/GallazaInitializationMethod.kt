package com.gallaza.gallazaSdk.innersdkinitialization

/**
 * How the host app started the SDK and how results and errors go back to it.
 */
enum class GallazaInitializationMethod {
    REGULAR,
    WITH_MANUAL_RESULTS,
    START_FOR_RESULT,
    START_WITH_CALLBACK,
    AUTOMATIC_WITH_MANUAL_REDIRECTION,
    MANUAL_SDK_AUTHENTICATION_TOKEN
}
