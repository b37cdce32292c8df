package app.sdk.internal.session.camera.preview

/** The host activity's liveness flow (bind/release), under the name the activity uses. */
typealias CameraPreviewHandler = app.liveness.callback.LivenessFlowController
