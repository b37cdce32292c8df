// Stand-in for the Fotoapparat camera library (io.fotoapparat.exception.camera.CameraException).
package io.fotoapparat.exception.camera

class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
