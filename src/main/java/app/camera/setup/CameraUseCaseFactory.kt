package app.camera.setup

import android.util.Size
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview

/**
 * Factory object for creating CameraX UseCase components with consistent configuration.
 * Provides methods for creating preview, image capture, and image analysis use cases.
 */
object CameraUseCaseFactory {
    
    /**
     * Creates a CameraSelector for the specified camera.
     *
     * @param lensFacing The camera lens facing (front or back)
     * @return A CameraSelector instance
     */
    fun createCameraSelector(lensFacing: Int): CameraSelector {
        return CameraSelector.Builder()
            .requireLensFacing(lensFacing)
            .build()
    }
    
    /**
     * Creates a Preview use case with the specified configuration.
     *
     * @param resolution Target resolution for preview
     * @param aspectRatio Not used
     * @param rotation Target rotation for preview
     * @return A Preview instance
     */
    fun createPreview(
        resolution: Size,
        aspectRatio: Int,
        rotation: Int
    ): Preview {
        // Only the resolution is set here. CameraX rejects a builder that has both a target
        // resolution and a target aspect ratio, so aspectRatio is accepted but left out.
        return Preview.Builder()
            .setTargetResolution(resolution)
            .setTargetRotation(rotation)
            .build()
    }
    
    /**
     * Creates an ImageCapture use case with the specified configuration.
     *
     * @param aspectRatio Target aspect ratio for image capture
     * @param rotation Target rotation for image capture
     * @return An ImageCapture instance
     */
    fun createImageCapture(
        aspectRatio: Int,
        rotation: Int
    ): ImageCapture {
        // Capture is sized by aspect ratio rather than resolution. It favours image quality over
        // shutter latency.
        return ImageCapture.Builder()
            .setTargetAspectRatio(aspectRatio)
            .setTargetRotation(rotation)
            .setCaptureMode(ImageCapture.CAPTURE_MODE_MAXIMIZE_QUALITY)
            .build()
    }
    
    /**
     * Creates an ImageAnalysis use case with the specified configuration.
     *
     * @param resolution Target resolution for image analysis
     * @param aspectRatio Not used
     * @param rotation Target rotation for image analysis
     * @return An ImageAnalysis instance
     */
    fun createImageAnalysis(
        resolution: Size,
        aspectRatio: Int,
        rotation: Int
    ): ImageAnalysis {
        // KEEP_ONLY_LATEST drops frames while the analyzer is busy. Analysis therefore works on
        // the newest frame and never queues a backlog. Resolution is set instead of aspect ratio,
        // for the same CameraX restriction as in the preview.
        return ImageAnalysis.Builder()
            .setTargetResolution(resolution)
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .setTargetRotation(rotation)
            .build()
    }
}
