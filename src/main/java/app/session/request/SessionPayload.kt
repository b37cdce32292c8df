/*
 * Carries a liveness session submission for Gson to serialize. Every field is private and
 * nullable, so the object is write-only, and each SerializedName key fixes its JSON property name.
 */
package app.session.request

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SessionPayload(
    @SerializedName("authToken") @Expose private val authToken: String?,
    @SerializedName("sessionToken") @Expose private val sessionToken: String?,
    @SerializedName("faceScan") @Expose private val faceScan: String?,
    @SerializedName("auditTrail") @Expose private val auditTrail: Array<String?>?,
    @SerializedName("lowQualityAuditTrailImage") @Expose private val lowQualityAuditTrailImage: String?,
    @SerializedName("externalDatabaseRefID") @Expose private val externalDatabaseRefID: String?
)
