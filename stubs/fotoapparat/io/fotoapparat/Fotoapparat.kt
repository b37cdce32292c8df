// Stand-in for the Fotoapparat camera library (io.fotoapparat, not served by any registry reachable here).
// Fotoapparat drives a camera device; this plain stand-in lets the SDK's code run without one: it keeps the
// configuration the SDK builds, and only the members the SDK calls exist.
package io.fotoapparat

import android.content.Context
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.parameter.FocusMode
import io.fotoapparat.parameter.Resolution
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.result.PhotoResult
import io.fotoapparat.selector.FocusModeSelector
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.ResolutionSelector
import io.fotoapparat.view.CameraView

class Fotoapparat internal constructor(val builder: FotoapparatBuilder) {

    /** Opens the camera. The stand-in has no device: nothing opens and no frames are sent. */
    fun start() {}

    /** Closes the camera. */
    fun stop() {}

    /**
     * Takes a photo. The stand-in makes a plain grey picture at the photo resolution the builder
     * selects from [SUPPORTED_RESOLUTIONS] (1280 x 960 when none fits), rotated by 0 degrees.
     */
    fun takePicture(): PhotoResult {
        val size = builder.photoResolution?.invoke(SUPPORTED_RESOLUTIONS) ?: SUPPORTED_RESOLUTIONS[0]
        return PhotoResult(size)
    }

    companion object {
        /** The picture sizes the stand-in camera reports. */
        @JvmField
        val SUPPORTED_RESOLUTIONS = listOf(Resolution(1280, 960), Resolution(640, 480))

        @JvmStatic
        fun with(context: Context): FotoapparatBuilder = FotoapparatBuilder(context)
    }
}

class FotoapparatBuilder internal constructor(val context: Context) {
    var cameraView: CameraView? = null
    var scaleType: ScaleType = ScaleType.CenterCrop
    var previewResolution: ResolutionSelector? = null
    var photoResolution: ResolutionSelector? = null
    var lensPosition: LensPositionSelector? = null
    var focusMode: FocusModeSelector? = null
    var frameProcessor: ((Frame) -> Unit)? = null
    var cameraErrorCallback: ((CameraException) -> Unit)? = null

    fun into(view: CameraView) = apply { cameraView = view }
    fun previewScaleType(type: ScaleType) = apply { scaleType = type }
    fun previewResolution(selector: ResolutionSelector) = apply { previewResolution = selector }
    fun photoResolution(selector: ResolutionSelector) = apply { photoResolution = selector }
    fun lensPosition(selector: LensPositionSelector) = apply { lensPosition = selector }
    fun focusMode(selector: FocusModeSelector) = apply { focusMode = selector }
    fun frameProcessor(processor: ((Frame) -> Unit)?) = apply { frameProcessor = processor }
    fun cameraErrorCallback(callback: (CameraException) -> Unit) = apply { cameraErrorCallback = callback }
    fun build(): Fotoapparat = Fotoapparat(this)
}
