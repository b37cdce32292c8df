package com.gallaza.idenfysdk.core.networking.models.requestBodies

/** A presigned S3 POST: the [url] to post to and the form [fields] that must go with it. */
data class PresignedUrlModel(val url: String, val fields: Fields) {
    data class Fields(
        val key: String,
        val AWSAccessKeyId: String,
        val signature: String,
        val policy: String
    )
}
