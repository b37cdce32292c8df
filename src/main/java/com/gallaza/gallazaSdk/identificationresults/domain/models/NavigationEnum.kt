package com.gallaza.gallazaSdk.identificationresults.domain.models

/**
 * Where an error on the results screens leads.
 */
enum class NavigationEnum {
    TOO_MANY_ATTEMPTS,
    SESSION_EXPIRED,
    ERROR
}
