/*
 * Pairs whether liveness passed with the camera session photo result as an immutable value.
 */
package app.liveness.model

import com.gallaza.gallazaSdk.sharedcamerasession.ui.model.CameraSessionUiModel

data class LivenessAndPhotoResult(
    val isLivenessSuccess: Boolean,
    val photoResult: CameraSessionUiModel
)
