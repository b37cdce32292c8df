/*
 * A single-method callback contract; implementations decide how the automatic status is handled.
 */
package app.identification.status

import com.gallaza.gallazaSdk.api.response.AutoIdentificationStatus

/**
 * Receives the automatic identification status.
 */
interface AutoIdentificationStatusCallback {
    fun onAutoIdentificationStatus(internalAutoIdentificationStatus: AutoIdentificationStatus)
}
