package com.gallaza.gallazaSdk.api.logging

class GallazaSDKLoggingSettings {
    //The logging extent for SDK feature logging.
    enum class GallazaSDKLoggingEnum {
        /**
         * FULL and NONE are the only logging extents; there is no partial level.
         */
        FULL, NONE
    }

    object GallazaSDKLoggingConstants {
        //Used to set the logging extent for gallaZa Liveness SDK feature logging.
        var gallazaLivenessFeatureLogging: String = "gallazaSDKLiveness"

    }
}
