package com.gallaza.gallazaSdk.api.models

/**
 * Whether the host asked to skip the document issuing country selection.
 */
enum class IssuingCountrySkippedEnum {
    IssuingCountryNotSkipped,
    IssuingCountrySkipped
}
