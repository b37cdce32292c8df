package com.gallaza.idenfysdk.core.networking.models.responseBodies

/** The redirect model of a session: [success] is null while the session has no outcome yet. */
class URLResponse(val success: Boolean?)
