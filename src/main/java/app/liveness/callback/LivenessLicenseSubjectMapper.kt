/*
 * Wraps LivenessLicenseMapper as an RxJava Function so it can be passed straight to map in
 * LivenessLicenseHolder.
 */
package app.liveness.callback

import app.liveness.dto.LivenessLicenseDto
import app.liveness.model.LivenessLicense

import io.reactivex.functions.Function

internal object LivenessLicenseSubjectMapper : Function<LivenessLicenseDto, LivenessLicense> {

    override fun apply(it: LivenessLicenseDto) = LivenessLicenseMapper.toLivenessLicense(it)
}
