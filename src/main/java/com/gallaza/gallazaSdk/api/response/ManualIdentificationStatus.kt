package com.gallaza.gallazaSdk.api.response

/**
 * Manual (back-office) review outcome handed to the host app. status equals the constant name.
 */
enum class ManualIdentificationStatus(val status: String) {
    WAITING("WAITING"),
    APPROVED("APPROVED"),
    FAILED("FAILED"),
    INACTIVE("INACTIVE")
}
