/*
 * Three capture states with no attached data, each a single shared object.
 */
package app.document.state

sealed class CaptureState {
    object Completed : CaptureState()
    object Active : CaptureState()
    object Pending : CaptureState()
}
