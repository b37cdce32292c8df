package com.gallaza.idenfysdk.core.networking.models.responseBodies

/** The response of the geo-IP country request. */
class CountryCode
