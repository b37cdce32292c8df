/*
 * Returns the processing status whose status string equals the given value; a value matching no
 * entry yields NOT_STARTED.
 */
package app.identification.mapping

import com.gallaza.gallazaSdk.core.domain.models.GallazaProcessingStatus

object ProcessingStatusParser {
    fun parse(statusValue: String?): GallazaProcessingStatus {
        return GallazaProcessingStatus.values().firstOrNull {
            it.status == statusValue
        } ?: GallazaProcessingStatus.NOT_STARTED
    }
}
