package com.gallaza.idenfysdk.core.networking.models.responseBodies

/**
 * The partner's personalisation flags: [immediateRedirect] skips the waiting on the results
 * screen.
 */
data class Personalisation(val immediateRedirect: Boolean, val showBranding: Boolean)
