package com.gallaza.idenfysdk.core.models.documentTypeData

/**
 * A basic identification step. [jsonName] is the step's name in the server's JSON; it equals the
 * constant's name, so `name`, `toString()` and `jsonName` all match the same step string.
 */
enum class Step(val jsonName: String) {
    FRONT("FRONT"),
    BACK("BACK"),
    FACE("FACE"),
    LIVENESS("LIVENESS"),
    PASSPORT_COVER("PASSPORT_COVER"),
    UTILITY_BILL("UTILITY_BILL"),
    SECOND_UTILITY_BILL("SECOND_UTILITY_BILL")
}
