package com.gallaza.gallazaSdk.identificationresults.presentation.state

/**
 * Upload state of one photo; value is the string resource id of the text to show.
 */
sealed class IdentificationResultsUploadedPhotosState<T> {

    /** A photo whose upload is in progress. */
    open class Progress<T>(val value: T) : IdentificationResultsUploadedPhotosState<T>()

    /** Posted when an upload starts; read as Progress by the screens. */
    class Uploading<T>(value: T) : Progress<T>(value)

    class Uploaded<T>(val value: T) : IdentificationResultsUploadedPhotosState<T>()

    class Error<T> : IdentificationResultsUploadedPhotosState<T>()

    /** Upload events posted for a photo. */
    enum class IdentificationResultsStatus {
        UPLOADING,
        UPLOADED,
        SUCCESS,
        LOADING
    }
}
