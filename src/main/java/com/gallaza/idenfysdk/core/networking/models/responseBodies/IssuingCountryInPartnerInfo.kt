package com.gallaza.idenfysdk.core.networking.models.responseBodies

/** The issuing country the partner set for the session, if any. */
sealed class IssuingCountryInPartnerInfo {
    data class IssuingCountryProvided(val country: String) : IssuingCountryInPartnerInfo()

    object IssuingCountryNotProvided : IssuingCountryInPartnerInfo()
}
