package com.gallaza.idenfysdk.core.networking.models.requestBodies

/** Asks for a presigned upload URL for the photo of [step]. */
data class S3RequestData(val step: String)
