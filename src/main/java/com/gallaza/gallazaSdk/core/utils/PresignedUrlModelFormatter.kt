package com.gallaza.gallazaSdk.core.utils

import com.gallaza.idenfysdk.core.networking.models.requestBodies.PresignedUrlModel
import okhttp3.RequestBody

/**
 * Builds the multipart form fields of a presigned S3 upload (see PresignedFormBuilder).
 */
class PresignedUrlModelFormatter {
    fun format(presignedUrlModel: PresignedUrlModel?): LinkedHashMap<String, RequestBody>? =
        PresignedFormBuilder().buildFormFields(presignedUrlModel)
}
