/*
 * Converts an internal identification result into the public result type. It copies the automatic
 * status unchanged and translates the manual status into the public enum member of the same name.
 * Each call builds a new result object, and the mapper keeps no state between calls.
 */
package app.results.manual

import com.gallaza.gallazaSdk.api.response.GallazaIdentificationResult
import com.gallaza.gallazaSdk.api.response.ManualIdentificationStatus
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalIdentificationResult
import com.gallaza.gallazaSdk.identificationresults.data.models.InternalManualIdentificationStatus

object GallazaResultMapper {

    fun toGallazaResult(internalGallazaIdentificationResult: InternalIdentificationResult): GallazaIdentificationResult {
        // With no else branch, the compiler requires these branches to cover every internal manual
        // status, so any newly added status must be mapped here before the code compiles.
        return when (internalGallazaIdentificationResult.manualIdentificationStatus) {
            InternalManualIdentificationStatus.WAITING -> GallazaIdentificationResult(
                internalGallazaIdentificationResult.autoIdentificationStatus,
                ManualIdentificationStatus.WAITING
            )
            InternalManualIdentificationStatus.APPROVED -> GallazaIdentificationResult(
                internalGallazaIdentificationResult.autoIdentificationStatus,
                ManualIdentificationStatus.APPROVED
            )
            InternalManualIdentificationStatus.FAILED -> GallazaIdentificationResult(
                internalGallazaIdentificationResult.autoIdentificationStatus,
                ManualIdentificationStatus.FAILED
            )
            InternalManualIdentificationStatus.INACTIVE -> GallazaIdentificationResult(
                internalGallazaIdentificationResult.autoIdentificationStatus,
                ManualIdentificationStatus.INACTIVE
            )
        }
    }
}
