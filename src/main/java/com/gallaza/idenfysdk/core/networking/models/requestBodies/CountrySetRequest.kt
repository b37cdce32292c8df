package com.gallaza.idenfysdk.core.networking.models.requestBodies

/** The body of the request that sets the session's issuing country (an ISO code). */
class CountrySetRequest(val country: String)
