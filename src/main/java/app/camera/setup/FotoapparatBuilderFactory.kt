package app.camera.setup

import android.content.Context
import io.fotoapparat.Fotoapparat
import io.fotoapparat.FotoapparatBuilder
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.selector.autoFocus
import io.fotoapparat.selector.continuousFocusPicture
import io.fotoapparat.selector.edof
import io.fotoapparat.selector.firstAvailable
import io.fotoapparat.selector.fixed
import io.fotoapparat.selector.front
import io.fotoapparat.selector.highestResolution
import io.fotoapparat.selector.infinity
import io.fotoapparat.selector.lowestResolution
import io.fotoapparat.selector.macro
import io.fotoapparat.view.CameraView

/**
 * Factory for creating Fotoapparat builders with preconfigured settings.
 */
object FotoapparatBuilderFactory {
    
    /**
     * Creates a Fotoapparat builder with the appropriate configuration.
     *
     * @param context The context
     * @param cameraView The view to display camera preview
     * @param frameProcessor The processor for camera frames
     * @param errorCallback Callback for camera errors
     * @return A configured FotoapparatBuilder
     */
    fun createFotoapparatBuilder(
        context: Context,
        cameraView: CameraView,
        frameProcessor: CameraFrameProcessor,
        errorCallback: (CameraException) -> Unit
    ): FotoapparatBuilder {
        
        // Each firstAvailable uses the first selector the camera supports. The highest resolution
        // wins whenever any size is reported. Focus falls back from continuous picture focus
        // through auto, fixed, infinity and EDOF to macro. The front lens is always requested, and
        // the builder is returned unbuilt so the caller decides when to create the camera.
        return Fotoapparat.with(context)
            .into(cameraView)
            .previewScaleType(ScaleType.CenterCrop)
            .previewResolution(firstAvailable(highestResolution(), lowestResolution()))
            .lensPosition(front())
            .focusMode(firstAvailable(
                continuousFocusPicture(),
                autoFocus(),
                fixed(),
                infinity(),
                edof(),
                macro()
            ))
            .photoResolution(firstAvailable(highestResolution(), lowestResolution()))
            .frameProcessor(frameProcessor)
            .cameraErrorCallback(errorCallback)
    }
}
