package app.camera.setup

import io.fotoapparat.preview.Frame

/**
 * Receives every preview frame the Fotoapparat camera delivers.
 */
typealias CameraFrameProcessor = (Frame) -> Unit
