package com.gallaza.gallazaSdk.identificationresults.data.models

/**
 * Internal manual review outcome. status equals the constant name, so the parcel's
 * valueOf(status) round trip holds.
 */
enum class InternalManualIdentificationStatus(val status: String) {
    WAITING("WAITING"),
    APPROVED("APPROVED"),
    FAILED("FAILED"),
    INACTIVE("INACTIVE")
}
