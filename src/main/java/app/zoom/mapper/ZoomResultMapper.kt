package app.zoom.mapper

import app.session.request.SessionPayload

import com.jalvolia.sdk.JalvoLiaIDScanResult
import com.jalvolia.sdk.JalvoLiaSessionResult

import org.json.JSONException
import org.json.JSONObject

/**
 * Utility object responsible for mapping JalvoLia SDK result objects
 * into API-compatible payload structures.
 */
object ZoomResultMapper {

    /**
     * Converts an ID scan result into a JSON payload.
     *
     * @param zoomIDScanResult The result object from the JalvoLia ID scan process
     * @param externalDatabaseRefID The external database reference ID
     * @return A JSONObject containing the ID scan and the first front and back images, if any
     */
    fun buildIdScanJson(zoomIDScanResult: JalvoLiaIDScanResult, externalDatabaseRefID: String): JSONObject {
        val idScan = zoomIDScanResult.getIDScanBase64()
        val json = JSONObject()
        try {
            json.put("externalDatabaseRefID", externalDatabaseRefID)
            json.put("idScan", idScan)

            // When several images were captured, only index 0 of each list is sent.
            val idScanFrontList = zoomIDScanResult.getFrontImagesCompressedBase64()
            val idScanBackList = zoomIDScanResult.getBackImagesCompressedBase64()
            // An empty list leaves the key out entirely, so the receiver must treat
            // idScanFrontImage and idScanBackImage as optional.
            if (idScanFrontList.size > 0) {
                json.put("idScanFrontImage", idScanFrontList[0])
            }
            if (idScanBackList.size > 0) {
                json.put("idScanBackImage", idScanBackList[0])
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Returned even after a JSONException, holding only the keys put before the failure.
        return json
    }

    /**
     * Builds the main session payload from the JalvoLia Session Result.
     *
     * @param zoomSessionResult The result object from the JalvoLia liveness session
     * @param externalDatabaseRefID The external database reference ID
     * @param authToken The token for API authentication
     * @return The SessionPayload object for the API
     */
    fun buildSessionPayload(
        zoomSessionResult: JalvoLiaSessionResult,
        externalDatabaseRefID: String,
        authToken: String
    ): SessionPayload = SessionPayload(
        authToken,
        zoomSessionResult.getSessionId(),
        zoomSessionResult.getFaceScanBase64(),
        zoomSessionResult.getAuditTrailCompressedBase64(),
        zoomSessionResult.getLowQualityAuditTrailCompressedBase64()[0],
        externalDatabaseRefID
    )
}
