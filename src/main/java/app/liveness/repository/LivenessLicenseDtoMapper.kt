/*
 * Same conversion as LivenessLicenseSubjectMapper, exposed as an RxJava Function for the
 * repository's map call.
 */
package app.liveness.repository

import app.liveness.callback.LivenessLicenseMapper
import app.liveness.dto.LivenessLicenseDto
import app.liveness.model.LivenessLicense

import io.reactivex.functions.Function

internal object LivenessLicenseDtoMapper : Function<LivenessLicenseDto, LivenessLicense> {

    override fun apply(it: LivenessLicenseDto) = LivenessLicenseMapper.toLivenessLicense(it)
}
