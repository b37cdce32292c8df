package com.gallaza.gallazaSdk.api.response

/**
 * Automatic identification outcome handed to the host app. status equals the constant name, so
 * the parcel's valueOf(status) round trip holds.
 */
enum class AutoIdentificationStatus(val status: String) {
    UNVERIFIED("UNVERIFIED"),
    APPROVED("APPROVED"),
    FAILED("FAILED")
}
