/*
 * Holds the license fields privately; toDisplayString is the only way to read them, one "name =
 * value" line each.
 */
package app.liveness.model

class LivenessLicense(
    private val expiryDate: String,
    private val key: String,
    private val appId: String
) {
    fun toDisplayString(): String = StringBuilder()
        .appendLine("appId = $appId")
        .appendLine("expiryDate = $expiryDate")
        .appendLine("key = $key")
        .toString()
}
