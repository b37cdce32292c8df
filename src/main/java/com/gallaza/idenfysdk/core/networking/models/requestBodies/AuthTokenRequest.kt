package com.gallaza.idenfysdk.core.networking.models.requestBodies

/** A request body carrying only the session's auth token. */
data class AuthTokenRequest(val token: String)
