package com.gallaza.idenfysdk.core.networking.models.requestBodies

/** A finished liveness session sent for checking: the Base64 face scan, audit trail and image. */
data class LivenessCheck(
    val token: String,
    val faceScan: String,
    val auditTrail: Array<String>?,
    val auditTrailImage: String
)
