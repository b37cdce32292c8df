package com.gallaza.idenfysdk.core.networking.models.requestBodies

/** Tells the server which kind of device ([deviceType], e.g. a tablet) runs the session. */
data class SetDeviceTypeForAPI(val token: String, val deviceType: String)
