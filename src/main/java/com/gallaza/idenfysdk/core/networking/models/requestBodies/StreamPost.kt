package com.gallaza.idenfysdk.core.networking.models.requestBodies

/** A photo sent to the stream endpoint: the Base64 [image] for the step at [position]. */
data class StreamPost(val token: String, val image: String, val position: String)
