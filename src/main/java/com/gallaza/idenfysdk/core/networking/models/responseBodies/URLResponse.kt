package com.gallaza.idenfysdk.core.networking.models.responseBodies

/**
 * The redirect model of a session: [success] is null while the session has no outcome yet;
 * [redirectUrl] is where the partner wants the user sent afterwards.
 */
class URLResponse(val success: Boolean?, val redirectUrl: String? = null)
