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
import io.fotoapparat.selector.FocusModeSelector
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.selector.ResolutionSelector
import io.fotoapparat.view.CameraView

class Fotoapparat internal constructor(val builder: FotoapparatBuilder) {
    companion object {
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
